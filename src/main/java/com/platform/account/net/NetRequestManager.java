/*
 * Holds the process-wide network setup in static state. init stores the context and AppConfig in
 * AppState, fills DeviceInfo once, and sets CloudLog's level and assert-panic flag. It then loads
 * unexpired host configs saved in the net_request preferences into AppState.hostConfigs. The host
 * lookup methods ask AppState.getHostConfig for a baseUrl and return null when it gives none.
 * setAppConfig swaps only the config and leaves the context, device info and cached hosts as they
 * were.
 */
package com.platform.account.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.platform.account.net.app.AppConfig;
import com.platform.account.net.log.CloudLogLevel;
import com.platform.account.net.netrequest.bean.DynamicHostResponse;

import core.AppState;
import core.HostConfigFactory;
import core.InstanceMarker;
import core.NetRequestManagerHolder;

import host.HostConfig;

import os.DeviceUtils;

import logging.CloudLog;

import device.DeviceInfo;

import property.PropertyUtils;

import util.SystemUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * @Description NetRequestManager工具类
 */
@Keep
public class NetRequestManager {

    private static final String TAG = "NetRequestManager";

    private NetRequestManager() {

    }

    /**
     * The marker argument is not read; this only runs the private constructor, which does nothing.
     */
    public NetRequestManager(InstanceMarker marker) {
        this();
    }

    /**
     * Returns the instance kept by NetRequestManagerHolder; calling init on it loads the cached
     * host configs that the lookups below read.
     */
    public static NetRequestManager getInstance() {
        return NetRequestManagerHolder.INSTANCE;
    }

    /**
     * NetRequestManager初始化
     *
     * @param context   上下文
     * @param appConfig 配置
     */
    public void init(Context context, AppConfig appConfig) {
        // Both arguments are required; if either is null the call logs and returns before touching
        // AppState, so any earlier context and config stay in place.
        if (context == null || appConfig == null) {
            Log.e(TAG, "context or appConfig is null");
            return;
        }
        AppState.context = context;
        AppState.appConfig = appConfig;

        // 初始化设备信息
        if (!DeviceInfo.initialized) {
            // The flag is set first and never cleared here, so device fields are computed only on
            // the first init that gets past the null check; later calls with another context reuse
            // them.
            DeviceInfo.initialized = true;
            DeviceInfo.osLevel = DeviceUtils.getOsLevel();
            String brand = PropertyUtils.resolve("");
            // The value from PropertyUtils.resolve is compared case-insensitively with Build.BRAND
            // and with the ro.product.brand.sub property; a match with either sets isTargetBrand.
            DeviceInfo.isTargetBrand = brand.equalsIgnoreCase(Build.BRAND) || brand.equalsIgnoreCase(SystemUtils.getSystemProperty("ro.product.brand.sub", PropertyUtils.resolve("")));
            DeviceInfo.versionIncremental = SystemUtils.getVersionIncremental(context);
            DeviceInfo.compileTime = SystemUtils.getCompileTime();
            boolean isO = "OverSeas".equalsIgnoreCase(SystemUtils.getSystemProperty("persist.sys.oem.region", ""));
            boolean b = false;
            // The check depends on osLevel: above 18 it uses the compile time, above 9 up to 18 a
            // package-manager system feature, and otherwise a system property. For example,
            // osLevel 12 takes the feature check.
            if (DeviceInfo.osLevel > 18) {
                b = !"".equalsIgnoreCase(DeviceInfo.compileTime);
            } else {
                if (DeviceInfo.osLevel > 9) {
                    b = context.getPackageManager().hasSystemFeature(PropertyUtils.resolve("")) || isO;
                } else {
                    b = "".equalsIgnoreCase(SystemUtils.getSystemProperty(PropertyUtils.resolve(""), "")) || isO;
                }
            }
            // isO is ORed in again here, so a device whose persist.sys.oem.region reads OverSeas
            // in any letter case is always marked oversea, including in the above-18 branch that
            // leaves isO out of b.
            DeviceInfo.isOverseaVersion = isO || b ? true : false;
        }

        CloudLogLevel logLevel = appConfig.getLogLevel();
        appConfig.getLogProvider();
        // The level is copied into a static CloudLog field, so later changes to the config object
        // or setAppConfig do not reach CloudLog until init runs again.
        CloudLog.logLevel = logLevel;

        // 通过反射读取系统属性 persist.sys.assert.panic
        Boolean assertPanic;
        if (TextUtils.isEmpty("persist.sys.assert.panic")) {
            Log.e("CloudSysPropertiesUtil", "getBoolean failed. param exception. return default = false");
            assertPanic = Boolean.FALSE;
        } else {
            // Reads the property with android.os.SystemProperties.getBoolean by reflection,
            // passing false as the default that the platform returns when the property is unset.
            Class<?>[] paramTypes = {String.class, boolean.class};
            Object[] args = {"persist.sys.assert.panic", Boolean.FALSE};
            boolean booleanValue;
            if (!TextUtils.isEmpty("android.os.SystemProperties") && !TextUtils.isEmpty("getBoolean")) {
                ClassLoader classLoader = context.getClassLoader();
                try {
                    Class<?> propertiesClass = classLoader.loadClass("android.os.SystemProperties");
                    Method declaredMethod = propertiesClass.getDeclaredMethod("getBoolean", paramTypes);
                    declaredMethod.setAccessible(true);
                    // getBoolean is static, so the class object passed as the receiver is ignored.
                    // Any failure in loading, lookup or invocation is caught below and gives
                    // false.
                    booleanValue = (Boolean) declaredMethod.invoke(propertiesClass, args);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("CloudSysPropertiesUtil", "getBooleanInvokeMethod");
                    booleanValue = false;
                }
            } else {
                Log.e("CloudSysPropertiesUtil",
                        "getBooleanInvokeMethod failed. param exception. return default = false");
                booleanValue = false;
            }
            assertPanic = booleanValue;
        }
        CloudLog.isAssertPanic = assertPanic;

        // Each preference entry whose key starts with key_host_config_ holds a saved JSON host
        // response for one baseUrl; null keys and other keys are skipped.
        for (Map.Entry<String, ?> entry : AppState.context.getSharedPreferences("net_request", Context.MODE_PRIVATE).getAll().entrySet()) {
            if (entry.getKey() == null || !entry.getKey().startsWith("key_host_config_")) {
                continue;
            }

            // The baseUrl is the key after the prefix. For example, key_host_config_pay gives
            // baseUrl pay, whose save time is then read from key_pre_success_time_pay.
            String baseUrl = entry.getKey().substring("key_host_config_".length());
            String hostConfigContent = (String) entry.getValue();
            if (TextUtils.isEmpty(hostConfigContent)) {
                CloudLog.debug("HostConfigManager", "init, hostConfigContent is null or empty");
                continue;
            }

            //根据配置，构建HostConfig缓存
            Gson gson = new Gson();
            Type type = new TypeToken<DynamicHostResponse>() {
            }.getType();
            DynamicHostResponse dynamicHostResponse = null;
            // A parse exception is only logged; dynamicHostResponse stays null and the null check
            // below skips the entry.
            try {
                dynamicHostResponse = gson.fromJson(hostConfigContent, type);
            } catch (Exception e) {
                CloudLog.debug("HostConfigManager", "init, exception = " + e.getMessage());
            }
            if (dynamicHostResponse == null) {
                CloudLog.debug("HostConfigManager", "init, dynamicHost is null");
                continue;
            }

            // When no save time is stored, the default 0 stays. The interval then spans the whole
            // time since the epoch, so the entry counts as expired unless refreshInterval is very
            // large.
            long preSuccessTimeMillis = 0L;
            String key = "key_pre_success_time_" + baseUrl;
            preSuccessTimeMillis = AppState.context.getSharedPreferences("net_request", Context.MODE_PRIVATE)
                    .getLong(key, preSuccessTimeMillis);
            // refreshInterval is treated as minutes and multiplied by 60 to compare with these
            // seconds. With refreshInterval 30 the limit is 1800 s, so a config saved 1200 s ago
            // is loaded and one saved 2000 s ago is not. Integer division drops partial seconds.
            long intervalInSecond = (System.currentTimeMillis() - preSuccessTimeMillis) / 1000;

            CloudLog.debug("HostConfigManager", "init, currentTimeMillis is: " + System.currentTimeMillis());
            CloudLog.debug("HostConfigManager", "init, preSuccessTimeMillis is: " + preSuccessTimeMillis);
            CloudLog.debug("HostConfigManager", "init, intervalInSecond is: " + intervalInSecond);

            //动态域名没有过期，则更新HostConfig；否则不更新HostConfig
            if (intervalInSecond <= 60L * dynamicHostResponse.getRefreshInterval()) {
                CloudLog.debug("HostConfigManager", "init, dynamic host is not expired");
                // A fresh config with an empty country-domain mapping is skipped before any
                // HostConfig is built.
                if (TextUtils.isEmpty(dynamicHostResponse.getCountryDomainMapping())) {
                    CloudLog.debug("HostConfigManager", "init, dynamicHost.getCountryDomainMapping() is null or empty");
                    continue;
                }
                // The factory gets the save time as well as the response; a null result leaves no
                // cached entry for this baseUrl.
                HostConfig hostConfig = HostConfigFactory.create(dynamicHostResponse,
                        preSuccessTimeMillis);
                if (null != hostConfig) {
                    if (baseUrl != null) {
                        // The entry is keyed by the same baseUrl string that the lookup methods
                        // below take.
                        AppState.hostConfigs.put(baseUrl, hostConfig);
                    } else {
                        CloudLog.error("AppContext", "baseUrl or hostConfig is null");
                    }
                }
            } else {
                // An expired entry is only logged; nothing is removed from the preferences or the
                // cache here.
                CloudLog.debug("HostConfigManager", "init, dynamic host is expired");
            }
        }
    }

    /**
     * 配置设置。只更新配置，不重设共用的数据（比如context）
     *
     * @param appConfig 更新配置
     */
    public void setAppConfig(AppConfig appConfig) {
        if (appConfig != null) {
            AppState.appConfig = appConfig;
        }
    }

    /**
     * 获取指定业务默认域名
     *
     * @param baseUrl 指定业务类型
     * @return 对应的默认域名
     */
    public String getDefaultHost(String baseUrl) {
        // Returns the value under the default key of the cached config's hostMap, or null when no
        // config exists for this baseUrl.
        if (AppState.getHostConfig(baseUrl) == null) {
            return null;
        }
        String defaultHost = (String) AppState.getHostConfig(baseUrl).hostMap
                .get("default");
        return defaultHost;
    }

    /**
     * 获取指定业务、当前region对应的域名
     *
     * @param baseUrl 指定业务类型
     * @return 对应域名
     */
    public String getHostByCurrentRegion(String baseUrl) {
        // Uses the configured region when a config is set and its region is non-empty; for
        // example, region IN goes to getHostByRegion(baseUrl, IN). Otherwise it falls back to the
        // default host.
        if (AppState.appConfig != null
                && !TextUtils.isEmpty(AppState.appConfig.getRegion())) {
            return getHostByRegion(baseUrl, AppState.appConfig.getRegion());
        } else {
            return getDefaultHost(baseUrl);
        }
    }

    /**
     * 获取指定region、业务对应域名
     *
     * @param baseUrl 业务类型
     * @param region  国家区域码
     * @return 对应的域名
     */
    public String getHostByRegion(String baseUrl, String region) {
        // Null when no config is cached. An empty region falls back to the default host; otherwise
        // getHost is called with the region and the default key.
        if (AppState.getHostConfig(baseUrl) == null) {
            return null;
        }
        if (TextUtils.isEmpty(region)) {
            return getDefaultHost(baseUrl);
        } else {
            return AppState.getHostConfig(baseUrl).getHost(region, "default");
        }
    }

    /**
     * 获取配置的region对应的指定业务域名
     *
     * @param baseUrl 指定业务类型
     * @param region  指定国家
     * @return 对应域名
     */
    public String getHostByRegion(String baseUrl, String region, String businessName) {
        // Same flow as the two-argument version, but businessName is passed to getHost in place of
        // default.
        if (AppState.getHostConfig(baseUrl) == null) {
            return null;
        }
        if (TextUtils.isEmpty(region)) {
            return getDefaultHost(baseUrl);
        } else {
            return AppState.getHostConfig(baseUrl).getHost(region, businessName);
        }
    }

    /**
     * Returns the config last stored by init or setAppConfig.
     */
    public AppConfig getAppConfig() {
        return AppState.appConfig;
    }
}
