/*
 * Holds fully qualified class names as plain strings. They come in ID SDK and Open SDK pairs for
 * four roles: verify agent, teenage verify agent, account manager and OAuth manager.
 */
package com.platform.usercenter.common.constants;

import androidx.annotation.Keep;

@Keep
public class AcBaseConstants {

    /**
     * Each ID_SDK_* name has an OPEN_SDK_* counterpart below for the same role.
     */
    public static final String ID_SDK_VERIFY_AGENT_CLASS_NAME = "com.platform.usercenter.sdk.verifysystembasic.AcIDVerifyAgent";
    public static final String ID_SDK_TEENAGE_VERIFY_AGENT_CLASS_NAME = "com.platform.usercenter.sdk.teenageauth.AcIDTeenageVerifyAgent";
    public static final String ID_SDK_MANAGER_CLASS_NAME = "com.platform.usercenter.account.ams.AcIDAccountManager";

    public static final String OPEN_SDK_VERIFY_AGENT_CLASS_NAME = "com.platform.usercenter.account.sdk.open.AcOpenVerifyAgent";
    public static final String OPEN_SDK_TEENAGE_VERIFY_AGENT_CLASS_NAME = "com.platform.usercenter.account.sdk.open.AcOpenTeenageVerifyAgent";
    public static final String OPEN_SDK_MANAGER_CLASS_NAME = "com.platform.usercenter.account.sdk.open.AcOpenAccountManager";

    /**
     * The OAuth manager pair sits apart from the three pairs above but keeps the same ID/Open
     * naming.
     */
    public static final String ID_SDK_OAUTH_MANAGER_CLASS_NAME = "com.platform.usercenter.account.oauth.AcIDOAuthManager";
    public static final String OPEN_SDK_OAUTH_MANAGER_CLASS_NAME = "com.platform.usercenter.account.sdk.open.AcOpenOAuthManager";
}
