/*
 * Checks CloudGsonConverterFactory through a Retrofit instance. Request objects must become UTF-8
 * JSON under their @SerializedName names, and response bodies must become objects of the requested
 * type. Body is a small sample type with one renamed string field and one int.
 */
package com.platform.account.net.netrequest.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.annotations.SerializedName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class CloudGsonConverterTest {

    static class Body {
        @SerializedName("user_name")
        String name;
        @SerializedName("age")
        int age;
    }

    private final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("http://localhost/")
            .addConverterFactory(CloudGsonConverterFactory.create())
            .build();

    @Test
    public void writesRequestAsUtf8JsonWithSerializedNames() throws Exception {
        Converter<Body, RequestBody> converter =
                retrofit.requestBodyConverter(Body.class, new Annotation[0], new Annotation[0]);
        Body body = new Body();
        // The non-ASCII ë shows that the body is encoded as UTF-8 and that the content type says
        // so.
        body.name = "Zoë";
        body.age = 7;

        RequestBody request = converter.convert(body);
        Buffer buffer = new Buffer();
        request.writeTo(buffer);

        assertEquals("application/json; charset=UTF-8", request.contentType().toString());
        assertEquals("{\"user_name\":\"Zoë\",\"age\":7}", buffer.readUtf8());
    }

    @Test
    public void readsResponseIntoTypeAndGivesNullWhenMalformed() throws Exception {
        Converter<ResponseBody, Body> converter = retrofit.responseBodyConverter(Body.class, new Annotation[0]);
        MediaType json = MediaType.get("application/json");

        Body body = converter.convert(ResponseBody.create("{\"user_name\":\"ann\",\"age\":3}", json));
        assertEquals("ann", body.name);
        assertEquals(3, body.age);

        // An unterminated object with a string where an int belongs must make convert return null
        // rather than throw, so callers have to check for null.
        assertNull(converter.convert(ResponseBody.create("{\"age\":\"three\"", json)));
    }
}
