/*
 * Method annotation, kept at runtime, that lists OkHttp interceptor classes a request should skip;
 * the default empty array names none.
 */
package com.platform.account.net.netrequest.annotation;

import androidx.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import okhttp3.Interceptor;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Keep
public @interface NoIntercept {
    /**
     * 指定需要忽略的请求拦截器
     */
    Class<? extends Interceptor>[] value() default {};
}
