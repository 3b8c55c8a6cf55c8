/*
 * Holds the environment codes, 0 for release and 1 for test, behind a private constructor with a
 * single shared INSTANCE.
 */
package com.platform.usercenter.common.constants;

import androidx.annotation.Keep;

/**
 * @Description: 环境常量
 */
@Keep
public final class EnvConstants {
    private EnvConstants(){
    }

    public static final EnvConstants INSTANCE = new EnvConstants();

    public static final int ENV_RELEASE = 0;
    public static final int ENV_TEST = 1;

}
