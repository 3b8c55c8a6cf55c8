package com.oplus.account.netrequest.annotation;

import c.a_2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 是否需要加密
 **/
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@a_2
public @interface AcNeedEncrypt {
  String version() default "";
}
