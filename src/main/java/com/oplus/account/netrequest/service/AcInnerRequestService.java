package com.oplus.account.netrequest.service;

import c.a_2;

import com.oplus.account.netrequest.annotation.AcIgnoreIntercept;
import com.oplus.account.netrequest.annotation.AcNeedEncrypt;
import com.oplus.account.netrequest.intercepter.RequestInterceptor;

import e8.c_2;

import response.DomainConfigResponse;

import g8.o_2;

@a_2
public interface AcInnerRequestService {

  /**
   * 获取动态域名
   */
  @AcNeedEncrypt(version = "v1")
  @AcIgnoreIntercept(RequestInterceptor.class)
  @o_2("/config-web/domain-config")
  c_2<DomainConfigResponse> requestInitHostConfig();
}
