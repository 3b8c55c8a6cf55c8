/*
 * A three-state login status: not supported, currently logged in, or currently logged out.
 */
package com.platform.usercenter.common.constants;

import androidx.annotation.Keep;

@Keep
public enum AccountLoginStatus {
    /**
     * 不支持
     */
    NOT_SUPPORT,
    /**
     * 当前已登录
     */
    LOGIN,
    /**
     * 当前已退出登录
     */
    LOGOUT
}
