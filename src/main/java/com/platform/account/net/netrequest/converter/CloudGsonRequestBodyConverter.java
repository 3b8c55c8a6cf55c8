/*
 * Serializes a request object into a JSON body tagged application/json with UTF-8, writing through
 * Gson's JsonWriter into an in-memory okio buffer and copying its bytes into the body.
 */
package com.platform.account.net.netrequest.converter;

import androidx.annotation.Keep;

import com.google.gson.stream.JsonWriter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import retrofit2.Converter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

@Keep
public class CloudGsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

    private static final MediaType sMEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset sUTF_8 = Charset.forName("UTF-8");

    private Gson gson;
    /**
     * Raw adapter resolved by the factory for the declared body type.
     */
    private TypeAdapter adapter;

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        Writer writer = new OutputStreamWriter(buffer.outputStream(), sUTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing flushes the OutputStreamWriter into the buffer; reading before this would miss
        // characters still held in the writer.
        jsonWriter.close();
        return RequestBody.create(sMEDIA_TYPE, buffer.readByteArray());
    }

    public CloudGsonRequestBodyConverter(Gson gson, TypeAdapter adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }
}
