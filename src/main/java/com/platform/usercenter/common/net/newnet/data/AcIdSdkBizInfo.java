/*
 * Holds a calling app's package name, app version, business app id and business app key. The
 * four-argument constructor sets them once and the getters read them back, with no setters. The
 * no-argument constructor leaves every field null.
 */
package com.platform.usercenter.common.net.newnet.data;

import androidx.annotation.Keep;

@Keep
public class AcIdSdkBizInfo {

    /**
     * 包名
     */
    private String packageName;
    /**
     * 应用版本
     */
    private String appVersion;

    private String bizAppId;
    private String bizAppKey;

    public AcIdSdkBizInfo() {

    }

    public AcIdSdkBizInfo(String packageName, String appVersion, String bizAppId, String bizAppKey) {
        this.packageName = packageName;
        this.appVersion = appVersion;
        this.bizAppId = bizAppId;
        this.bizAppKey = bizAppKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBizAppId() {
        return bizAppId;
    }

    public String getBizAppKey() {
        return bizAppKey;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String toString() {
        // Only the package name and version appear in this text; bizAppId and bizAppKey are left
        // out.
        return "AcIdSdkBizInfo{" + "packageName='" + packageName + '\'' + ", appVersion='" + appVersion + '\'' + '}';
    }
}
