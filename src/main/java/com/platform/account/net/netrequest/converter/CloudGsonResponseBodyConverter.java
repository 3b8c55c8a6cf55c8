/*
 * Reads a whole response body as a string and parses it with Gson into the declared type, logging
 * and swallowing parse failures.
 */
package com.platform.account.net.netrequest.converter;

import androidx.annotation.Keep;

import cloudlog.CloudLog;

import com.google.gson.Gson;

import retrofit2.Converter;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

@Keep
public class CloudGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private static final String TAG = "CloudGsonResponseBodyConverter";
    private Gson gson;
    private Type type;

    @Override
    public T convert(ResponseBody value) throws IOException {
        String response = value.string();
        try {
            //可根据需求进行错误信息拦截
            return gson.fromJson(response, type);
        } catch (Exception ex) {
            CloudLog.log(TAG, "convert Exception " + ex.getMessage());
        } finally {
            value.close();
        }

        // Reached only when parsing threw, so callers get a null body rather than an exception;
        // the body is already closed by then.
        return null;
    }

    public CloudGsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }
}
