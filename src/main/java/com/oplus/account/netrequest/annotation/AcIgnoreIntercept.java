/*
 * Marks a service method with the Interceptor classes to leave out for its request; the default
 * empty array names none, and the list stays readable at runtime.
 */
package com.oplus.account.netrequest.annotation;

import androidx.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import okhttp3.Interceptor;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Keep
public @interface AcIgnoreIntercept {
  Class<? extends Interceptor>[] value() default {};
}
