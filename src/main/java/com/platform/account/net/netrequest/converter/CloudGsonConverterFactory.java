/*
 * Retrofit converter factory that hands every request and response body to one shared Gson
 * instance. Request conversion resolves a TypeAdapter up front, while response conversion passes
 * the raw Type and lets Gson resolve it on each call.
 */
package com.platform.account.net.netrequest.converter;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

@Keep
public class CloudGsonConverterFactory extends Converter.Factory {

    /**
     * Uses a default Gson with no custom adapters or naming rules.
     */
    public static CloudGsonConverterFactory create() {
        return create(new GsonBuilder().create());
    }

    /**
     * Create an instance using {@code gson} for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static CloudGsonConverterFactory create(Gson gson) {
        return new CloudGsonConverterFactory(gson);
    }

    private Gson gson;

    private CloudGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }


    @Override
    public Converter requestBodyConverter(Type type,
                                     Annotation[] parameterAnnotations, Annotation[] methodAnnotations,
                                     Retrofit retrofit) {
        // Never returns null, so Retrofit picks this factory for any body type and will not reach
        // body converter factories added after it.
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        return new CloudGsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter responseBodyConverter(Type type,
                                      Annotation[] annotations, Retrofit retrofit) {
        return new CloudGsonResponseBodyConverter<>(gson, type);
    }


}
