package com.platform.account.net.netrequest.service;

import c.a_2;

import com.platform.account.net.netrequest.annotation.NoDynamicHost;
import com.platform.account.net.netrequest.annotation.NoIntercept;
import com.platform.account.net.netrequest.bean.DynamicHostRequest;
import com.platform.account.net.netrequest.bean.DynamicHostResponse;
import com.platform.account.net.netrequest.uc.CoreResponse;

import e8.c_2;

import g8.o_2;

import interceptor.HeaderInterceptor;
import interceptor.LogInterceptor;

@a_2
public interface CloudInnerService {

    /**
     * 获取动态域名列表接口
     */
    @NoDynamicHost
    @NoIntercept({
            LogInterceptor.class,
            HeaderInterceptor.class
    })
    @o_2("/api/config/domain-config")
    c_2<CoreResponse<DynamicHostResponse>> getDynamicHostConfig(@g8.a_2 DynamicHostRequest requestBody);
}
