package com.oplus.account.netrequest.annotation;

import androidx.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自动重试
 **/
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Keep
public @interface AcAutoRetry {
  /**
   * 最大重试次数
   **/
  int maxRetryCount() default 3;

  /**
   * 重试间隔
   **/
  long retryInterval() default 5 * 1000L;
}
