/*
 * Holds one authorization code string, set only in the constructor and read back through its
 * getter.
 */
package com.platform.usercenter.account.oauth.beans;

import androidx.annotation.Keep;

@Keep
public class AcOAuthResult {
    private String authCode;

    public AcOAuthResult(String authCode) {
        this.authCode = authCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
