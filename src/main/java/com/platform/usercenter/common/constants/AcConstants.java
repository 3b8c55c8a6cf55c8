/*
 * Shared extra keys, result codes, preference names and package or action strings for the
 * user-center SDK. Several strings are stored XOR8-encoded and made readable at runtime by
 * AcCommonXor8Provider.getNormalStrByDecryptXOR8. The static final fields decode once during class
 * initialization, and the getters decode again on each call.
 */
package com.platform.usercenter.common.constants;

import androidx.annotation.Keep;

import com.platform.usercenter.common.util.AcCommonXor8Provider;

/**
 * Description : 常量
 */
@Keep
public class AcConstants {
    public static final String KEY_EXTRA_CALLBACK_SENSE = "KEY_EXTRA_CALLBACK_SENSE";

    /**
     * Kept encoded and private, and exposed only in decoded form through
     * getProviderUsercenterAccountLogoutXor8.
     */
    private static final String PROVIDER_USERCENTER_ACCOUNT_LOGOUT_XOR8 = "kge&gxxg&}{mzkmf|mz&ikkg}f|Wdgog}|";

    public static final String ID_SDK_TYPE = "ID_SDK";

    public static final String SP_COMMON = "sdkCommonSp";
    public static final String SP_KEY_SDK_CONFIG = "SP_KEY_SDK_CONFIG";
    public static final String SP_LOGGED = "spLogged";

    /**
     * These two decode during class initialization by calling the getters further down. A static
     * method call works here even though the methods are declared later in the class.
     */
    public static final String PACKAGE_NAME_OPUSERCENTER = getPackageNameOPUsercenterXor8();
    public static final String PACKAGE_NAME_OPS_ACCOUNT = getPackageNameOPSUserCenterXor8();
    /**
     * Decoded once when the class is loaded, unlike the getter-based strings, which decode on
     * every call.
     */
    public static final String ACTION_USERCENTER_ACCOUNT_LOGOUT = AcCommonXor8Provider.getNormalStrByDecryptXOR8("kge&`mq|ix&}{mzkmf|mz&ikkg}f|Wdgog}|");

    /**
     * A 32-character lowercase hexadecimal value, used as is with no decoding step in this class.
     */
    public static final String OP_BRAND = "5836b6c1f251363d1ebc8e1c2e1fb9b9";

    /**
     * These result codes and keys are public static but not final, so any code can reassign them
     * at runtime. They are also not compile-time constants, so callers read the current field
     * value rather than an inlined copy.
     */
    public static String VERIFY_RESULT_CODE_SUCCESS = "VERIFY_RESULT_CODE_SUCCESS";
    public static String VERIFY_RESULT_CODE_FAILED = "VERIFY_RESULT_CODE_FAILED";
    public static String VERIFY_RESULT_CODE_CANCEL = "VERIFY_RESULT_CODE_CANCEL";

    public static String TEENAGE_VERIFY_RESULT_CODE_SUCCESS = "TEENAGE_VERIFY_RESULT_CODE_SUCCESS";
    public static String TEENAGE_VERIFY_RESULT_CODE_FAILED = "TEENAGE_VERIFY_RESULT_CODE_FAILED";
    public static String TEENAGE_VERIFY_RESULT_CODE_CANCEL = "TEENAGE_VERIFY_RESULT_CODE_CANCEL";
    public static String COMPLETE_RESULT_CODE_SUCCESS = "COMPLETE_RESULT_CODE_SUCCESS";
    public static String COMPLETE_RESULT_CODE_FAILED = "COMPLETE_RESULT_CODE_FAILED";
    public static String COMPLETE_RESULT_CODE_CANCEL = "COMPLETE_RESULT_CODE_CANCEL";
    public static String COMPLETE_RESULT_CODE_EXIST = "COMPLETE_RESULT_CODE_EXIST";

    public static String KEY_VERIFY_PARAM = "key_verify_param";
    public static String KEY_MESSENGER = "key_messenger";
    public static String KEY_REQUEST_INTENT_EXTRA_VERIFY_RESULT = "KEY_REQUEST_INTENT_EXTRA_VERIFY_RESULT";

    public static String METADATA_SETTINGS_LOGIN_STATUS = "is_support_settings_login_status";
    public static String METADATA_SUPPORT_SETTINGS_LOGIN = "support";
    public static String METADATA_LOGIN_REGISTER_SCENEID = "account.client.login.register.sceneid";


    public static String KEY_SCENE_PARAM = "KEY_SCENE_PARAM";
    public static String KEY_PACKAGE_PARAM = "KEY_PACKAGE_PARAM";

    public static String getProviderUsercenterAccountLogoutXor8() {
        return AcCommonXor8Provider.getNormalStrByDecryptXOR8(PROVIDER_USERCENTER_ACCOUNT_LOGOUT_XOR8);
    }

    public static String getVerifyActionStr() {
        return AcCommonXor8Provider.getNormalStrByDecryptXOR8("kge&xdi|ngze&}{mzkmf|mz&{inm&kgf|iafmz");
    }

    /**
     * Unlike the neighbouring getters, this returns a plain literal with no decoding step.
     */
    public static String getTeenageActionStr() {
        return "com.platform.usercenter.activity.teenageauth";
    }

    /**
     * Each Xor8 getter here decodes its literal on every call and caches nothing, so a caller that
     * needs the value repeatedly can keep the result.
     */
    public static String getExtraNameAppInfoXor8() {
        return AcCommonXor8Provider.getNormalStrByDecryptXOR8("mp|ziWik|agfWixxafngWcmq");
    }

    public static String getProviderNameAppCodXor8() {
        return AcCommonXor8Provider.getNormalStrByDecryptXOR8("ixxKglm");
    }

    public static String getProviderSecreXor8() {
        return AcCommonXor8Provider.getNormalStrByDecryptXOR8("{mkzmCmq");
    }


    public static String getHTPackageName() {
        return AcCommonXor8Provider.getNormalStrByDecryptXOR8("kge&`mq|ix&}{mzkmf|mz");
    }

    public static String getPackageNameNewUserCenterXor8() {
        return AcCommonXor8Provider.getNormalStrByDecryptXOR8("kge&gxd}{&~ax");
    }

    public static String getPackageNameOPUsercenterXor8() {
        return AcCommonXor8Provider.getNormalStrByDecryptXOR8("kge&`mq|ix&~ax");
    }

    public static String getPackageNameNewAccountUserCenterXor8() {
        return AcCommonXor8Provider.getNormalStrByDecryptXOR8("kge&gxd}{&ikkg}f|");
    }

    public static String getPackageNameOPSUserCenterXor8() {
        return AcCommonXor8Provider.getNormalStrByDecryptXOR8("kge&gfmxd}{&ikkg}f|");
    }

    public static String getGreenPackageName() {
        return AcCommonXor8Provider.getNormalStrByDecryptXOR8("kge&gxxg&}{mzkmf|mz");
    }
}
