/*
 * Retrofit interface declaring one POST call to /config-web/domain-config that fetches the dynamic
 * domain configuration. Its method annotations ask for v1 encryption and exclude
 * RequestInterceptor, and both stay readable at runtime from the method.
 */
package com.oplus.account.netrequest.service;

import androidx.annotation.Keep;

import com.oplus.account.netrequest.annotation.AcIgnoreIntercept;
import com.oplus.account.netrequest.annotation.AcNeedEncrypt;
import com.oplus.account.netrequest.intercepter.RequestInterceptor;

import retrofit2.Call;

import response.DomainConfigResponse;

import retrofit2.http.POST;

@Keep
public interface AcInnerRequestService {

  /**
   * 获取动态域名
   */
  @AcNeedEncrypt(version = "v1")
  @AcIgnoreIntercept(RequestInterceptor.class)
  @POST("/config-web/domain-config")
  Call<DomainConfigResponse> requestInitHostConfig();
}
