/*
 * Retrofit endpoint that POSTs a signed DynamicHostRequest to fetch domain configuration wrapped
 * in CoreResponse.
 */
package com.platform.account.net.netrequest.service;

import androidx.annotation.Keep;

import com.platform.account.net.netrequest.annotation.NoDynamicHost;
import com.platform.account.net.netrequest.annotation.NoIntercept;
import com.platform.account.net.netrequest.bean.DynamicHostRequest;
import com.platform.account.net.netrequest.bean.DynamicHostResponse;
import com.platform.account.net.netrequest.uc.CoreResponse;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

import interceptor.HeaderInterceptor;
import interceptor.LogInterceptor;

@Keep
public interface CloudInnerService {

    /**
     * 获取动态域名列表接口
     */
    @NoDynamicHost
    @NoIntercept({
            // The call carries both runtime-retained markers: it opts out of the dynamic host
            // feature and names the log and header interceptors to skip.
            LogInterceptor.class,
            HeaderInterceptor.class
    })
    @POST("/api/config/domain-config")
    Call<CoreResponse<DynamicHostResponse>> getDynamicHostConfig(@Body DynamicHostRequest requestBody);
}
