package com.coloros.deeptesting.mvp.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.android.id.impl.IdProviderImpl;
import com.coloros.deeptesting.utils.DeviceUtils;
import com.coloros.deeptesting.utils.LogUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import com.google.gson.annotations.SerializedName;

/**
 * Request body. setRequestProperties fills every field, then nulls some depending on requestType.
 */
public class DeepTestingRepository$ReqList {
    @SerializedName("newToken")
    private String mNewToken;

    public void setRequestProperties(Context context, int requestType, String mNewToken, String mDeviceId) {
        String guid;
        // The GUID is cached in DeviceUtils.guid and looked up under the class lock. A failed
        // lookup caches an empty string, so the next call tries again.
        synchronized (DeviceUtils.class) {
            if (!TextUtils.isEmpty(DeviceUtils.guid)) {
                guid = DeviceUtils.guid;
            } else {
                try {
                    DeviceUtils.guid = new IdProviderImpl().getGUID(context);
                } catch (Exception e) {
                    LogUtil.warn("Utils", "get error impl:" + e.getMessage());
                }
                if (TextUtils.isEmpty(DeviceUtils.guid)) {
                    DeviceUtils.guid = "";
                }
                guid = DeviceUtils.guid;
            }
        }
        if (!TextUtils.isEmpty(guid)) {
            // Masks the middle half for the log. A 32-char value shows its first 8 and last 8
            // chars; with 10 chars, quarter is 2, leaving the first 2 and last 4.
            int quarter = guid.length() / 4;
            LogUtil.info("", "the is :" + guid.substring(0, quarter) + "******" + guid.substring(quarter * 3));
            LogUtil.info("", "the is :" + DeviceUtils.formatForLog(guid));
        } else {
            LogUtil.info("Utils", "get error not to do.");
        }
        // udid carries the GUID, or an empty string when it could not be obtained.
        mImei = guid;
        mModel = DeviceUtils.getModel();
        mOtaVersion = DeviceUtils.getOtaVersion();
        this.mNewToken = mNewToken;
        this.mDeviceId = mDeviceId;
        // Chip serial number from the proc file
        StringBuilder builder = new StringBuilder();
        // Lines are joined without separators. On an IOException, whatever was read so far,
        // possibly nothing, is still used.
        try (FileInputStream stream = new FileInputStream("proc/oplusVersion/serialID");
             BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            LogUtil.warn("Utils", "serial load error! " + e);
        }
        String serial = builder.toString();
        DeviceUtils.recordValue("serial", serial, true);
        mPcb = serial;
        // Stays 0 unless the type is 1001, 1004 or 1005, which read the actual lock state.
        mFlashLockState = 0;
        mOperator = DeviceUtils.getOperator();
        mBrand = Build.BRAND;
        mAppVersion = getAppVersion(context);
        // Other request types keep every field. 1005 clears everything 1001 and 1004 clear, plus
        // chipId and operator.
        switch (requestType) {
            case 1001:
            case 1004:
                applyCommonNewApiRequest(context);
                break;
            case 1005:
                applyHistoryUnlockCodeRequest(context);
                break;
        }
    }

    private void applyCommonNewApiRequest(Context context) {
        mFlashLockState = DeviceUtils.getFlashLockState(context);
        mModel = null;
        mOtaVersion = null;
        mBrand = null;
    }

    private void applyHistoryUnlockCodeRequest(Context context) {
        applyCommonNewApiRequest(context);
        mPcb = null;
        mOperator = null;
    }

    @SerializedName("deviceId")
    private String mDeviceId;

    /**
     * Returns null if the package is not found, leaving appVersion null.
     */
    private Long getAppVersion(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            return pi.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.warn("DeepTestingRepository", "get app version error! " + e);
        }
        return null;
    }

    @SerializedName("udid")
    private String mImei;

    @SerializedName("model")
    private String mModel;

    @SerializedName("otaVersion")
    private String mOtaVersion;

    @SerializedName("chipId")
    private String mPcb;

    @SerializedName("clientLockStatus")
    private Integer mFlashLockState;

    @SerializedName("operator")
    private String mOperator;

    @SerializedName("brand")
    private String mBrand;

    @SerializedName("appVersion")
    private Long mAppVersion;
}
