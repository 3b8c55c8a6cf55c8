/*
 * Builds small key-value maps that describe each step of network, OAuth, binder, IPC and business
 * requests for trace logging, and uploads network-error and binder-depth events through the
 * uploader that AcAccountManager returns. Token values never go into these maps as such:
 * presenceOf reduces them to "empty" or "not empty", while device id, package signature, host and
 * similar fields are stored as given. Some builders are static and others are instance methods
 * reached through INSTANCE. Both upload methods fetch the uploader on every call, log and return
 * when it is null, and otherwise upload a string map of event fields.
 */
package com.platform.usercenter.account.ams.trace;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import com.platform.usercenter.account.ams.AcAccountManager;
import com.platform.usercenter.account.ams.ITraceUploader;
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.apis.beans.AcRefreshTokenResponse;
import com.platform.usercenter.account.ams.ipc.AuthResponse;
import com.platform.usercenter.account.oauth.beans.AcOAuthResult;
import com.platform.usercenter.common.util.AcAppHelper;
import com.platform.usercenter.common.util.AcDateUtils;
import com.platform.usercenter.common.util.AcEnvUtil;
import com.platform.usercenter.common.util.AcLogUtil;

import java.util.Map;

/**
 * 该类用于统一处理 trace 相关的逻辑
 *  1、创建 trace_id
 *  2、组装相关的方法，以简明指出当前的执行步骤位置
 */
public final class AcTraceHelper {
    /**
     * The constructor is private, so this is the only instance. The non-static builders and
     * binderDepthTrace can only be reached through it.
     */
    public static final AcTraceHelper INSTANCE = new AcTraceHelper();

    private AcTraceHelper(){}

    private static final String TAG = "TraceHelper";

    /**
     * 创建 Trace_id
     */
    @NonNull
    public static String createTraceId() {
        // Each call returns a fresh value from AcAppHelper.getUuid. The upload methods send
        // whatever traceId they are given under the key "sdk_trace_id".
        return AcAppHelper.getUuid();
    }

    /**
     * 网络请求发送时信息
     */
    public Map<String,Object> mapOfNetRequest(String bizAppId, String bizAppKey, String host) {

        // Kotlin's mutableMapOf builds a LinkedHashMap, so entries keep this insertion order. Null
        // arguments are stored as null values rather than dropped.
        return MapsKt.mutableMapOf(
                new Pair<>("bizAppId",bizAppId),
                new Pair<>("bizAppKey",bizAppKey),
                new Pair<>("host",host)
        );
    }

    /**
     * 网络请求响应时信息
     */
    @NonNull
    public static Map<String,Object> mapOfNetResponse(String host, int code, String message) {
        // The code is stored as a string, so 404 becomes "404". "message" is added only when it is
        // non-null, so the map has either two or three entries.
        Map<String, Object> map = MapsKt.mutableMapOf(
                new Pair<>("host", host),
                new Pair<>("code", String.valueOf(code))
        );
        if (message != null) {
            map.put("message", message);
        }
        return map;
    }

    /**
     * OAuth 停留在业务方的执行信息
     */
    @NonNull
    public static Map<String,Object> mapOfOAuthRequest(Context context) {
        // threadId is the id of whichever thread calls this, as a Long. Package name and version
        // come from the given context.
        return MapsKt.mutableMapOf(
                new Pair<>("threadId", Thread.currentThread().getId()),
                new Pair<>("pkgName", AcEnvUtil.getPkgName(context)),
                new Pair<>("appVersion", AcEnvUtil.getPkgVersion(context)),
                new Pair<>("sdkVersion", AcAppHelper.getSdkVersionName())
        );
    }

    /**
     * OAuth 请求响应时拼装的信息
     */
    @NonNull
    public static Map<String, Object> mapOfOAuthResponse(Context context, String bizAppId, String bizAppKey,
                                                         @NonNull AcApiResponse<?> response) {

        // The code is stored exactly as getCode returns it. A null msg becomes "", so the "msg"
        // key is always present.
        return MapsKt.mutableMapOf(
                new Pair<>("bizAppId", bizAppId),
                new Pair<>("bizAppKey", bizAppKey),
                new Pair<>("threadId", Thread.currentThread().getId()),
                new Pair<>("pkgName", AcEnvUtil.getPkgName(context)),
                new Pair<>("code", response.getCode()),
                new Pair<>("msg", response.getMsg() == null ? "" : response.getMsg())
        );
    }

    /**
     * OAuth 请求的结果响应
     */
    @NonNull
    public static Map<String, Object> mapOfOAuthResult(@NonNull AcApiResponse<AcOAuthResult> response) {
        if (response.getData() == null) {
            // This is an immutable empty map, so callers must not put entries into it.
            return MapsKt.emptyMap();
        }

        String ac = response.getData().getAuthCode();
        // Only the presence of the auth code is recorded. For example, null or "" gives "empty",
        // and "abc" gives "not empty".
        return  MapsKt.mapOf(new Pair<>("ac", presenceOf(ac)));
    }

    /**
     * Both null and "" count as "empty". Any other string, even one made only of spaces, counts as
     * "not empty".
     */
    private static String presenceOf(@Nullable String value) {
        return (value == null || value.isEmpty()) ? "empty" : "not empty";
    }

    /**
     * 请求账号通道的结果信息
     */
    @NonNull
    public Map<String, String> mapOfRequireBinder(boolean isSuccess,
                                         @Nullable String message) {
        // isSuccess true becomes "true". A null message becomes "", so both keys are always
        // present.
        String success = String.valueOf(isSuccess);
        return MapsKt.mutableMapOf(
                new Pair<>("isSuccess", success),
                new Pair<>("message", message == null ? "" : message)
        );
    }

    /**
     * 登录态信息
     */
    @NonNull
    public Map<String, String> mapOfAccountToken(AcAccountToken token) {
        if (token == null) {
            // 处理 null 的情况
            return MapsKt.emptyMap();
        }

        // The access token is reduced to its presence, while the device id is stored as returned
        // and may be null.
        return MapsKt.mutableMapOf(
                new Pair<>("at", presenceOf(token.getAccessToken())),
                new Pair<>("dd", token.getDeviceId())
        );
    }

    /**
     * 授权信息 auth_response 生成的最终登录态信息
     */
    @NonNull
    public Map<String, String> mapOfAuthResponse(@Nullable AuthResponse authResponse) {
        if (authResponse == null) {
            // 处理 null 的情况
            return MapsKt.emptyMap();
        }

        // The three tokens are reduced to presence. The remaining fields are kept, and the expiry
        // and advance values are turned into strings with String.valueOf, so 3600 becomes "3600".
        return MapsKt.mutableMapOf(
                new Pair<>("it", presenceOf(authResponse.getIdToken())),
                new Pair<>("at", presenceOf(authResponse.getAccessToken())),
                new Pair<>("rt", presenceOf(authResponse.getRefreshToken())),
                new Pair<>("ps", authResponse.getPkgSign()),
                new Pair<>("dd", authResponse.getDeviceId()),
                new Pair<>("ht", authResponse.getHost()),
                new Pair<>("rfe", String.valueOf(authResponse.getRefreshTokenExp())),
                new Pair<>("rfad", String.valueOf(authResponse.getRefreshTokenRfAdv())),
                new Pair<>("ace", String.valueOf(authResponse.getAccessTokenExp())),
                new Pair<>("acad", String.valueOf(authResponse.getAccessTokenRfAdv()))
        );
    }

    /**
     * 刷新 refresh_response 生成的最终登录态信息
     */
    @NonNull
    public Map<String, String> mapOfRefreshResponse(@Nullable AcRefreshTokenResponse refreshResponse) {
        if (refreshResponse == null) {
            // 处理 null 的情况
            return MapsKt.emptyMap();
        }

        // A response without a V3 token part gives the single entry token=empty. A null response
        // gives an empty map instead, so the two cases stay distinguishable.
        if (refreshResponse.getV3TokenResp() == null) {
            return MapsKt.mutableMapOf(new Pair<>("token", "empty"));
        }

        // getV3TokenResp is read again for each entry, and each token is recorded only as present
        // or not.
        return MapsKt.mutableMapOf(
                new Pair<>("it", presenceOf(refreshResponse.getV3TokenResp().getIdToken())),
                new Pair<>("at", presenceOf(refreshResponse.getV3TokenResp().getAccessToken())),
                new Pair<>("rt", presenceOf(refreshResponse.getV3TokenResp().getRefreshToken()))
        );
    }

    /**
     * 业务请求参数记录
     */
    @NonNull
    public Map<String, Object> mapOfBizRequest(String bizAppId, String bizAppKey) {
        // This records the same request fields as mapOfNetRequest without host, plus the id of the
        // calling thread.
        return MapsKt.mutableMapOf(
                new Pair<>("bizAppId", bizAppId),
                new Pair<>("bizAppKey", bizAppKey),
                new Pair<>("threadId", Thread.currentThread().getId())
        );
    }

    /**
     * 业务请求的结果
     */
    @NonNull
    public Map<String, Object> mapOfBizResponse(String bizAppId,
                                                String bizAppKey,
                                                int code,
                                                @Nullable String message) {
        // Unlike mapOfNetResponse and mapOfIpcResponse, the code is kept as an int here. "message"
        // is added only when it is non-null.
        Map<String, Object> map = MapsKt.mutableMapOf(
                new Pair<>("bizAppId", bizAppId),
                new Pair<>("bizAppKey", bizAppKey),
                new Pair<>("threadId", Thread.currentThread().getId()),
                new Pair<>("code", code)
        );

        if (message != null) {
            map.put("message", message);
        }
        return map;
    }

    /**
     * IPC 请求的参数
     */
    @NonNull
    public Map<String, String> mapOfIpcRequest(int requestType,
                                               @NonNull String basicInfo,
                                               @Nullable String paramsJson) {
        // paramsJson is checked only for null, so an empty string gives "not empty", unlike
        // presenceOf. basicInfo is stored as given.
        return MapsKt.mutableMapOf(
                new Pair<>("requestType", String.valueOf(requestType)),
                new Pair<>("basicInfo", basicInfo),
                new Pair<>("paramsJson", (paramsJson == null) ? "empty" : "not empty")
        );
    }

    /**
     * IPC 请求的响应
     */
    @NonNull
    public Map<String, Object> mapOfIpcResponse(int requestType, int code,
                                              @Nullable String message) {
        // requestType and code are stored as strings, for example 2 becomes "2". "message" is
        // added only when it is non-null.
        Map<String, Object> map = MapsKt.mutableMapOf(
                new Pair<>("requestType", String.valueOf(requestType)),
                new Pair<>("code", String.valueOf(code))
        );

        if (message != null) {
            map.put("message", message);
        }
        return map;
    }

    /**
     * 上报网络层的源错误码到服务端，不能影响正常流程
     */
    public static void networkErrorTrace(String bizAppId,
                                         String bizAppKey,
                                         String methodId, String params, String host,
                                         String pkgName, String pkgVersion, long timeStamp,
                                         int code, String message, String traceId) {
        // The whole body sits inside the try, so any exception from building the map or uploading
        // is logged and swallowed, and the caller's flow continues.
        try {
            // The uploader is fetched on every call. When it is null the event is only written to
            // the error log, including code, message and traceId.
            ITraceUploader traceUploader = AcAccountManager.getTraceUploader();
            if (traceUploader == null) {
                AcLogUtil.e(TAG, "networkErrorTrace fail! uploader is null, code: "
                        + code + ", message: " + message + ", traceId: " + traceId);
                return;
            }

            // timeStamp is turned into a date string by AcDateUtils, and code into a string.
            // method_id, params and host come from the caller, and sdkVersion is read here.
            Map<String, String> extraMap = MapsKt.mutableMapOf(
                    new Pair<>("bizAppId", bizAppId),
                    new Pair<>("bizAppKey", bizAppKey),
                    new Pair<>("method_id", methodId),
                    new Pair<>("params", params),
                    new Pair<>("host", host),
                    new Pair<>("pkgName", pkgName),
                    new Pair<>("pkgVersion", pkgVersion),
                    new Pair<>("sdkVersion", AcAppHelper.getSdkVersionName()),
                    new Pair<>("timeStamp", AcDateUtils.INSTANCE.toDateString(timeStamp)),
                    new Pair<>("code", String.valueOf(code)),
                    new Pair<>("message", message),
                    new Pair<>("sdk_trace_id", traceId)
            );
            // The event is sent with TRACE_SYSTEM_ID, TECH_LOG_TAG and the fixed event name
            // "AccountSdk_network".
            traceUploader.upload(TRACE_SYSTEM_ID, TECH_LOG_TAG, "AccountSdk_network", extraMap);

            // This info log is written only after upload returns without throwing.
            AcLogUtil.i(TAG, "networkErrorTrace upload, code: "
                    + code + ", message: " + message + ", traceId: " + traceId);
        } catch (Exception e) {
            AcLogUtil.e(TAG, "networkErrorTrace upload failed, traceId: " + traceId);
        }
    }

    public static final String TRACE_SYSTEM_ID = "YOUR_TRACE_SYSTEM_ID";
    // 当前 System 的安全校验码
    public static final String TRACE_SYSTEM_SECRET = "YOUR_TRACE_SYSTEM_SECRET";
    public static final String TRACE_SYSTEM_KEY = "YOUR_TRACE_SYSTEM_KEY";

    /**
     * binderDepthTrace uploads under AUTH_LOG_TAG with AUTH_EVENT_ID, while networkErrorTrace uses
     * TECH_LOG_TAG.
     */
    private static final String AUTH_LOG_TAG = "100";
    private static final String TECH_LOG_TAG = "106";

    private static final String AUTH_EVENT_ID = "100000";
    /**
     * 上报 binder 深度的 case
     */
    public void binderDepthTrace(String bizAppId, String bizAppKey,
                                 String pkgName, String pkgVersion, long timeStamp,
                                 int code, String message, String traceId) {
        // There is no try/catch here, unlike networkErrorTrace, so an exception from building the
        // map or uploading reaches the caller. A null uploader is logged and the method returns.
        ITraceUploader traceUploader = AcAccountManager.getTraceUploader();
        if (traceUploader == null) {
            AcLogUtil.e(TAG, "binderDepthTrace fail! uploader is null, code: "
                    + code + ", message: " + message + ", traceId: " + traceId);
            return;
        }

        // method_id is fixed to "binder_depth", and there are no params or host entries. The other
        // fields are converted the same way as in networkErrorTrace.
        Map<String, String> extraMap = MapsKt.mutableMapOf(
                new Pair<>("bizAppId", bizAppId),
                new Pair<>("bizAppKey", bizAppKey),
                new Pair<>("method_id", "binder_depth"),
                new Pair<>("pkgName", pkgName),
                new Pair<>("pkgVersion", pkgVersion),
                new Pair<>("sdkVersion", AcAppHelper.getSdkVersionName()),
                new Pair<>("timeStamp", AcDateUtils.INSTANCE.toDateString(timeStamp)),
                new Pair<>("code", String.valueOf(code)),
                new Pair<>("message", message),
                new Pair<>("sdk_trace_id", traceId)
        );

        // The event goes out under the same TRACE_SYSTEM_ID as network errors but with different
        // tag and event arguments.
        traceUploader.upload(TRACE_SYSTEM_ID, AUTH_LOG_TAG, AUTH_EVENT_ID, extraMap);
        // This info log is reached only if upload returns normally.
        AcLogUtil.i(TAG, "binderDepthTrace upload, code: "
                + code + ", message: " + message + ", traceId: " + traceId);
    }
}
