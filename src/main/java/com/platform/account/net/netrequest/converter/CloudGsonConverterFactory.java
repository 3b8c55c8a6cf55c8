package com.platform.account.net.netrequest.converter;

import c.a_2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;

import e8.i_2;
import e8.u0_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

@a_2
public class CloudGsonConverterFactory extends i_2 {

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
    public e8.j requestBodyConverter(Type type,
                                     Annotation[] parameterAnnotations, Annotation[] methodAnnotations,
                                     u0_2 retrofit) {
        TypeAdapter adapter = gson.getAdapter(new b5.a_2<>(type));
        return new CloudGsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public e8.j responseBodyConverter(Type type,
                                      Annotation[] annotations, u0_2 retrofit) {
        return new CloudGsonResponseBodyConverter<>(gson, type);
    }


}
