/*
 * Sets per-method write, read and connect timeouts for one request, each defaulting to 10 * 1000.
 * The values are kept at runtime so they can be read by reflection.
 */
package com.oplus.account.netrequest.annotation;

import androidx.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求超时时间
 **/
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Keep
public @interface AcRequestTimeOut {
  int writeTimeOut() default 10 * 1000;
  int readTimeOut() default 10 * 1000;
  int connectTimeOut() default 10 * 1000;
}
