/*
 * Request body for the domain-config call that signs itself through BaseRequest.sign in its
 * constructor, so each new instance carries bizk, timestamp and sign.
 */
package com.platform.account.net.netrequest.bean;

import androidx.annotation.Keep;

import request.BaseRequest;

@Keep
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
