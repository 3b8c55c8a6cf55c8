/*
 * Sets up the shared network layer and turns Retrofit calls into AcApiResponse results. init picks
 * the release or test environment and log level from AccountUrlProvider.isDebug, initializes
 * NetRequestManager, and builds the URL provider. Subclasses adjust configuration through
 * setNetConfig and setNetworkBuilder. getRetrofit caches one Retrofit instance, and requests run
 * either async through handleRetrofitCall or blocking through retrofitCallSync. Both paths end in
 * handleRetrofitResponse or handleRetrofitError, which map the outcome to a code and message and
 * add a trace node under traceId.
 */
package com.platform.usercenter.common.net;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.platform.account.net.NetRequestManager;
import com.platform.account.net.app.AppConfig;
import com.platform.account.net.app.AppEnv;
import com.platform.account.net.log.CloudLogLevel;
import com.platform.account.net.netrequest.uc.CoreResponse;
import com.platform.usercenter.ac.env.AccountUrlProvider;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.ipc.ResponseEnum;
import com.platform.usercenter.account.ams.trace.AcChainManager;
import com.platform.usercenter.account.ams.trace.AcTraceHelper;
import com.platform.usercenter.common.util.AcLogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Retrofit;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Objects;

import netmodule.NetworkBuilder;
import netmodule.NetworkModule;

import okhttp3.Response;

public abstract class AcNetworkBase {
    private static final String TAG = "AcNetworkBase";

    /**
     * The cached Retrofit instance; init and reset clear it, and getRetrofit rebuilds it when the
     * host check fails.
     */
    private Retrofit mRetrofit;
    protected Context mContext;
    private AccountUrlProvider mUrlProvider;

    /**
     * Gets one AcApiResponse per enqueued call, from either onResponse or onFailure.
     */
    public interface RequestCallBack<T> {
        void call(AcApiResponse<T> apiResponse);
    }

    /**
     * The constructor calls init, which calls the overridable setNetConfig and the abstract
     * isOverseaOnePlus. These subclass overrides run before the subclass's own field initializers,
     * so they must not depend on those fields.
     */
    public AcNetworkBase(Context context) {
        init(context);
    }

    public void init(Context context) {
        AcLogUtil.i(TAG, "init start");
        long startTime = System.currentTimeMillis();
        // Dropping the cached Retrofit makes the next getRetrofit call build one against the new
        // configuration.
        mRetrofit = null;
        AppEnv appEnv = AppEnv.RELEASE;
        CloudLogLevel logLevel = CloudLogLevel.LEVEL_NONE;
        if (AccountUrlProvider.isDebug()) {
            appEnv = AppEnv.TEST;
            logLevel = CloudLogLevel.LEVEL_VERBOSE;
        }
        // Keeps the application context rather than the one passed in, so a short-lived context
        // such as an Activity is not retained.
        mContext = context.getApplicationContext();
        AppConfig.Builder builder = new AppConfig.Builder()
                .setAppEnv(appEnv)
                .setLogLevel(logLevel);
        AppConfig config = setNetConfig(builder).build();
        NetRequestManager.getInstance().init(mContext, config);
        // The URL provider is created here from isOverseaOnePlus, so getUrlByEnvironment and
        // getUrlByH5 depend on init having run.
        mUrlProvider = new AccountUrlProvider.Builder().opUrl(isOverseaOnePlus()).create();
        AcLogUtil.i(TAG, "init NetRequestManager finish, cost time = " + (System.currentTimeMillis() - startTime));
    }

    public String getUrlByEnvironment() {
        return mUrlProvider.getServerUrl();
    }

    public String getUrlByH5() {
        return mUrlProvider.getH5StaticUrl();
    }

    public abstract boolean isOpen();

    public abstract boolean isOverseaOnePlus();

    /**
     * Synchronized so that concurrent callers share one cached instance. A null baseUrl falls back
     * to the cached host, or to getUrlByEnvironment() when nothing is cached. The instance is
     * rebuilt whenever the cached host is not equal to baseUrl as given.
     */
    public synchronized Retrofit getRetrofit(String baseUrl) {
        if (baseUrl == null) {
            baseUrl = mRetrofit != null ? mRetrofit.baseUrl().host() : getUrlByEnvironment();
        }
        if (mRetrofit == null || !Objects.equals(mRetrofit.baseUrl().host(), baseUrl)) {
            NetworkBuilder networkBuilder = new NetworkBuilder(baseUrl);
            AccountUrlProvider.isDebug();
            // Subclass hook for customizing the builder; the default returns it unchanged.
            networkBuilder = setNetworkBuilder(baseUrl, networkBuilder);
            NetworkModule networkModule = new NetworkModule(networkBuilder);
            mRetrofit = networkModule.build();
            AcLogUtil.i(TAG, "getNetworkModule baseUrl: " + baseUrl);
        }
        return mRetrofit;
    }

    public NetworkBuilder setNetworkBuilder(String baseUrl, NetworkBuilder networkBuilder) {
        return networkBuilder;
    }

    public AppConfig.Builder setNetConfig(AppConfig.Builder builder) {
        return builder;
    }

    public <T> T getRetrofitApi(String baseUrl, Class<T> tClass) {
        return getRetrofit(baseUrl).create(tClass);
    }

    /**
     * Always passes the environment server URL, never the cached host.
     */
    public <T> T getRetrofitApi(Class<T> tClass) {
        return getRetrofit(getUrlByEnvironment()).create(tClass);
    }

    /**
     * Forces the next getRetrofit call to build a fresh instance.
     */
    public void reset() {
        mRetrofit = null;
    }

    public void setDefaultEnv(boolean isOP) {
        AcLogUtil.i(TAG, "setDefaultEnv op " + isOP);
        // init runs first because it recreates mUrlProvider from isOverseaOnePlus. The provider is
        // then replaced so that the isOP argument decides the URLs.
        init(mContext);
        mUrlProvider = new AccountUrlProvider.Builder().opUrl(isOP).create();
    }

    /**
     * Returns at once, and the callback receives the mapped response later. It comes from
     * onResponse for any HTTP reply, whatever its status, and from onFailure for transport or
     * parse failures.
     */
    public <T> void handleRetrofitCall(Call<CoreResponse<T>> call, String traceId, final RequestCallBack<T> callback) {
        call.enqueue(new Callback<CoreResponse<T>>() {
            @Override
            public void onResponse(Call<CoreResponse<T>> call, retrofit2.Response<CoreResponse<T>> response) {
                AcApiResponse<T> apiResp = handleRetrofitResponse(response, call, traceId);
                callback.call(apiResp);
            }

            @Override
            public void onFailure(Call<CoreResponse<T>> call, Throwable t) {
                AcApiResponse<T> apiResp = handleRetrofitError(t, call, traceId);
                callback.call(apiResp);
            }
        });
    }

    /**
     * Blocks the calling thread, so on Android it must not run on the main thread. Any Throwable
     * from execute or from the mapping is turned into an error response, just as an async failure
     * is.
     */
    public <T> AcApiResponse<T> retrofitCallSync(Call<CoreResponse<T>> call, String traceId) {
        try {
            return handleRetrofitResponse(call.execute(), call, traceId);
        } catch (Throwable t) {
            return handleRetrofitError(t, call, traceId);
        }
    }

    /**
     * Maps failures to local codes. A JsonSyntaxException becomes -1000 if caused by NumberFormatException and
     * -1004 otherwise. An HttpException keeps its own HTTP code. A timeout is -1002, a refused connect -1003,
     * an unknown host -1005, and anything else -1001.
     */
    private <T> AcApiResponse<T> handleRetrofitError(Throwable t, Call<CoreResponse<T>> call, String traceId) {
        // This is the start time of the trace node; the end time is taken when the node is added.
        long responseTimeMillis = System.currentTimeMillis();
        int bizCode;
        String errMsg = t.getMessage();
        if (t instanceof JsonSyntaxException) {
            // Example: a numeric field holding text makes Gson throw a JsonSyntaxException caused
            // by NumberFormatException, which gives -1000.
            if (t.getCause() instanceof NumberFormatException) {
                bizCode = -1000;
            } else {
                bizCode = -1004;
            }
        } else if (t instanceof HttpException) {
            // Keeps the server status, for example 404, so these codes are positive HTTP values
            // rather than the negative local range.
            bizCode = ((HttpException) t).code();
        } else if (t instanceof SocketTimeoutException) {
            bizCode = -1002;
        } else if (t instanceof ConnectException) {
            bizCode = -1003;
        } else if (t instanceof UnknownHostException) {
            bizCode = -1005;
        } else {
            bizCode = -1001;
        }

        AcLogUtil.e(TAG, "RetrofitCall onFailure code=" + bizCode + " msg=" + errMsg);
        //添加链路信息
        String reqUrl = call.request().url().host();

        // Records the failure under traceId with the request host, the mapped code and the
        // exception message; the data-state slot stays null.
        AcChainManager.addChainNode(traceId, mContext, AcTraceHelper.mapOfNetResponse(reqUrl, bizCode, errMsg), responseTimeMillis, System.currentTimeMillis(), "AcRequestHelper_networkResponse", null, null, null, null);
        // Data is always null on failure, so callers should branch on the code.
        return new AcApiResponse<>(bizCode, errMsg, null);
    }

    private <T> AcApiResponse<T> handleRetrofitResponse(retrofit2.Response<CoreResponse<T>> response, Call<CoreResponse<T>> call, String traceId) {
        int code;
        String errMsg;
        // Retrofit leaves body() null for a non-2xx status or an empty body, and the branches
        // below handle both cases.
        CoreResponse<T> coreResp = response.body();

        long responseTimeMillis = System.currentTimeMillis();

        Response realResp = response.raw();
        // Success needs a parsed body, isSuccess and non-null data all together. A body with
        // isSuccess but null data falls to the error branch as NETWORK_DATA_NULL, unless an error
        // object is present.
        if (coreResp != null && coreResp.isSuccess() && coreResp.data != null) {
            // success (isSuccess and data != null)
            code = ResponseEnum.SUCCESS.getCode();
            errMsg = ResponseEnum.SUCCESS.getRemark();
            AcLogUtil.i(TAG, "RetrofitCall onResponse Success, code: " + realResp.code() + ", bizCode: " + coreResp.code);
            String reqUrl = call.request().url().host();
            String dataState = coreResp.data != null ? "not empty" : "empty";
            // Unlike the error path, this node records the server's own code and message, not the
            // mapped SUCCESS values.
            AcChainManager.addChainNode(traceId, mContext, AcTraceHelper.mapOfNetResponse(reqUrl, coreResp.code, coreResp.message), responseTimeMillis, System.currentTimeMillis(), "AcRequestHelper_networkResponse", null, null, dataState, null);
            return new AcApiResponse<>(code, errMsg, coreResp.data);
        } else {
            // error
            if (!realResp.isSuccessful()) {
                code = realResp.code();
                errMsg = realResp.message();
            } else if (coreResp != null) {
                // 如果有明确的错误，那么就是这里
                if (coreResp.error != null) {
                    code = coreResp.error.code;
                    errMsg = coreResp.error.message;
                } else if (coreResp.data == null) {
                    // 解析data为空则保持data为null
                    code = ResponseEnum.NETWORK_DATA_NULL.getCode();
                    errMsg = ResponseEnum.NETWORK_DATA_NULL.getRemark();
                } else {
                    // 其他未知错误
                    code = ResponseEnum.NETWORK_UNKNOWN_ERROR.getCode();
                    errMsg = ResponseEnum.NETWORK_UNKNOWN_ERROR.getRemark();
                }
            } else {
                // A 2xx reply with no parsed body, such as an empty response.
                code = ResponseEnum.NETWORK_UNKNOWN_ERROR.getCode();
                errMsg = ResponseEnum.NETWORK_UNKNOWN_ERROR.getRemark();
            }
            AcLogUtil.i(TAG, "RetrofitCall onResponse failed: code = " + code + ", bizCode: " + (coreResp == null ? "null" : coreResp.code) + ", msg=" + errMsg);
            //添加链路信息
            String reqUrl = call.request().url().host();

            // Records the mapped code and message, which may come from the HTTP status, the body's
            // error object or ResponseEnum.
            AcChainManager.addChainNode(traceId, mContext, AcTraceHelper.mapOfNetResponse(reqUrl, code, errMsg), responseTimeMillis, System.currentTimeMillis(), "AcRequestHelper_networkResponse", null, null, null, null);
            return new AcApiResponse<>(code, errMsg, null);
        }
    }
}
