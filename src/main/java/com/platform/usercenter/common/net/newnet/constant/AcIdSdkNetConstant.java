package com.platform.usercenter.common.net.newnet.constant;

import com.platform.usercenter.common.util.AcXORUtils;

import androidx.annotation.Keep;

/**
 * @Description 请求资源相关常量
 */

@Keep
public class AcIdSdkNetConstant {

    private AcIdSdkNetConstant() {}

    public static final class EncryptedConstants {

        // XOR-encoded values, both built from an empty string
        public static final String firstValue = AcXORUtils.encrypt("", 8);
        public static final String secondValue = AcXORUtils.encrypt("", 8);
    }
}
