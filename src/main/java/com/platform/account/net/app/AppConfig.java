/*
 * Carries the network settings: region, https flag, request business key, environment, log level
 * and business header manager. Instances come from Builder, which starts with https on and fills
 * AppEnv.RELEASE in build when none was set. newBuilder copies every field back into a Builder so
 * an edited copy can be built. Setters for the log provider, net, OkHttp and Retrofit configs drop
 * their argument in both classes, so those four getters always return null.
 */
package com.platform.account.net.app;

import androidx.annotation.Keep;

import com.platform.account.net.log.CloudLogLevel;

import host.AppConfigListener;

import config.BizHeaderManager;
import config.NetConfig;
import config.OkHttpClientConfig;
import config.RetrofitConfig;

import logging.LogProvider;

@Keep
public class AppConfig {
    //全局Log等级
    private CloudLogLevel mLogLevel;
    //全局环境配置
    private AppEnv mAppEnv;
    private LogProvider mLogProvider;
    private BizHeaderManager mBizHeaderManager;
    //当前请求接口的region
    private String mRegion;
    //是否请求的https
    private boolean mIsHttps;
    //请求的业务标识
    private String mRequestBizKey;
    //网络请求配置
    private NetConfig mNetConfig;
    private OkHttpClientConfig mOkHttpClientConfig;
    private RetrofitConfig mRetrofitConfig;

    /**
     * The listener is neither stored nor used; this only delegates to the private field-copying
     * constructor, and build passes null for it.
     */
    public AppConfig(Builder builder, AppConfigListener listener) {
        this(builder);
    }

    /**
     * Fields are copied by reference, so later builder changes do not affect this config, but
     * objects such as the header manager are shared with the builder.
     */
    private AppConfig(Builder builder) {
        this.mLogLevel = builder.mLogLevel;
        this.mLogProvider = builder.mLogProvider;
        this.mAppEnv = builder.mAppEnv;
        this.mRegion = builder.mRegion;
        this.mIsHttps = builder.mIsHttps;
        this.mRequestBizKey = builder.mRequestBizKey;
        this.mBizHeaderManager = builder.mBizHeaderManager;
        this.mNetConfig = builder.mNetConfig;
        this.mOkHttpClientConfig = builder.mOkHttpClientConfig;
        this.mRetrofitConfig = builder.mRetrofitConfig;
    }

    public CloudLogLevel getLogLevel() {
        return mLogLevel;
    }

    /**
     * Changing the level after init does not reach CloudLog, which copied it during init.
     */
    public void setLogLevel(CloudLogLevel logLevel) {
        this.mLogLevel = logLevel;
    }

    public AppEnv getAppEnv() {
        return mAppEnv;
    }

    public void setAppEnv(AppEnv appEnv) {
        this.mAppEnv = appEnv;
    }

    public LogProvider getLogProvider() {
        return mLogProvider;
    }

    public void setLogProvider(LogProvider logProvider) {
        // 不保存该配置
    }

    public BizHeaderManager getBizHeaderManager() {
        return mBizHeaderManager;
    }

    public void setBizHeaderManager(BizHeaderManager bizHeaderManager) {
        this.mBizHeaderManager = bizHeaderManager;
    }

    public String getRegion() {
        return mRegion;
    }

    /**
     * Changes this instance in place. After init the same object sits in AppState.appConfig, so
     * getHostByCurrentRegion uses the new region on its next call.
     */
    public void setRegion(String region) {
        this.mRegion = region;
    }

    public boolean isHttps() {
        return mIsHttps;
    }

    public void setIsHttps(boolean isHttps) {
        this.mIsHttps = isHttps;
    }

    public String getRequestBizKey() {
        return mRequestBizKey;
    }

    public void setRequestBizKey(String requestBizKey) {
        this.mRequestBizKey = requestBizKey;
    }

    public NetConfig getNetConfig() {
        return mNetConfig;
    }

    public void setNetConfig(NetConfig netConfig) {
        // 不保存该配置
    }

    public OkHttpClientConfig getOkHttpClientConfig() {
        return mOkHttpClientConfig;
    }

    public void setOkHttpClientConfig(OkHttpClientConfig okHttpClientConfig) {
        // 不保存该配置
    }

    public RetrofitConfig getRetrofitConfig() {
        return mRetrofitConfig;
    }

    public void setRetrofitConfig(RetrofitConfig retrofitConfig) {
        // 不保存该配置
    }

    /**
     * Returns a Builder holding all current fields, so a changed config can be built without
     * altering this one; passing the result to setAppConfig applies it.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    @Keep
    public static class Builder {
        private CloudLogLevel mLogLevel;
        //全局环境配置
        private AppEnv mAppEnv;
        private LogProvider mLogProvider;
        private BizHeaderManager mBizHeaderManager;
        //当前请求接口的region
        private String mRegion;
        //是否请求的https
        private boolean mIsHttps = true;
        //请求的业务标识
        private String mRequestBizKey;

        private NetConfig mNetConfig;
        private OkHttpClientConfig mOkHttpClientConfig;
        private RetrofitConfig mRetrofitConfig;

        /**
         * Starts with https on and every other field null; build fills only the environment.
         */
        public Builder() {
        }

        /**
         * Used by newBuilder to copy an existing config; appConfig must be non-null, because its
         * fields are read directly.
         */
        public Builder(AppConfig appConfig) {
            this.mLogLevel = appConfig.mLogLevel;
            this.mLogProvider = appConfig.mLogProvider;
            this.mAppEnv = appConfig.mAppEnv;
            this.mRegion = appConfig.mRegion;
            this.mIsHttps = appConfig.mIsHttps;
            this.mRequestBizKey = appConfig.mRequestBizKey;
            this.mBizHeaderManager = appConfig.mBizHeaderManager;
            this.mNetConfig = appConfig.mNetConfig;
            this.mOkHttpClientConfig = appConfig.mOkHttpClientConfig;
            this.mRetrofitConfig = appConfig.mRetrofitConfig;
        }

        /**
         * The RELEASE default is written into the builder itself, so the builder keeps that
         * environment for any later build.
         */
        public AppConfig build() {
            if (mAppEnv == null) {
                mAppEnv = AppEnv.RELEASE;
            }
            return new AppConfig(this, null);
        }

        public Builder setIsHttps(boolean mIsHttps) {
            this.mIsHttps = mIsHttps;
            return this;
        }

        public Builder setRequestBizKey(String mRequestBizKey) {
            this.mRequestBizKey = mRequestBizKey;
            return this;
        }

        public Builder setLogLevel(CloudLogLevel mLogLevel) {
            this.mLogLevel = mLogLevel;
            return this;
        }

        public Builder setAppEnv(AppEnv appEnv) {
            this.mAppEnv = appEnv;
            return this;
        }

        /**
         * Returns this without saving the provider, so chained calls keep working while the
         * provider stays null.
         */
        public Builder setLogProvider(LogProvider logProvider) {
            // 不保存该配置
            return this;
        }

        public Builder setBizHeaderManager(BizHeaderManager bizHeaderManager) {
            this.mBizHeaderManager = bizHeaderManager;
            return this;
        }

        /**
         * A null or empty region makes getHostByCurrentRegion fall back to the default host.
         */
        public Builder setRegion(String region) {
            this.mRegion = region;
            return this;
        }

        public Builder setNetConfig(NetConfig netConfig) {
            // 不保存该配置
            return this;
        }

        public Builder setOkHttpClientConfig(OkHttpClientConfig okHttpClientConfig) {
            // 不保存该配置
            return this;
        }

        public Builder setRetrofitConfig(RetrofitConfig retrofitConfig) {
            // 不保存该配置
            return this;
        }
    }
}
