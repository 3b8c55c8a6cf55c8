package com.platform.account.net.netrequest.bean;

import c.a_2;

import request.BaseRequest;

@a_2
public class DynamicHostRequest extends BaseRequest {

    public DynamicHostRequest() {
        super.sign(this);
    }

    @Override
    public String toString() {
        return "DynamicHostRequest{" +
                "bizk='" + getBizk() + '\'' +
                ", timestamp=" + getTimestamp() +
                ", sign='" + getSign() + '\'' +
                '}';
    }
}
