/*
 * Builds a request body that describes the device and the signed-in account, posts it to the
 * server path api/deeptesting/{type}, and hands the parsed answer back on the main thread. request
 * reads the server address and fills the body on the calling thread, then queues the HTTP call on
 * one shared daemon worker, so requests run one after another in the order they were submitted.
 * ReqList.setRequestProperties gathers values from DeviceUtils, system properties, a proc file and
 * the package manager, then clears some of them by request type. Any failure reaches the callback
 * as null.
 */
package com.coloros.deeptesting.mvp.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.id.impl.IdProviderImpl;
import com.coloros.deeptesting.R;
import com.coloros.deeptesting.utils.DeviceUtils;
import com.coloros.deeptesting.utils.LogUtil;
import com.google.gson.annotations.SerializedName;
import com.platform.account.net.netrequest.converter.CloudGsonConverterFactory;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Sends a ReqList as JSON to the deep-testing server and reads its ResultResponse. The server's
 * address is the setting PREF_SERVER_URL, whose default is the string resource default_server_url.
 */
public class DeepTestingRepository {

    /**
     * Also used as the name of the worker thread.
     */
    private static final String TAG = "DeepTestingRepository";

    /**
     * 申请深度测试
     */
    public static final int REQUEST_APPLY = 1001;

    /**
     * 查询申请资格
     */
    public static final int REQUEST_QUERY = 1004;

    /**
     * The private SharedPreferences file that holds the server address; writing PREF_SERVER_URL
     * there redirects every later request.
     */
    public static final String PREFS = "deeptesting_settings";

    public static final String PREF_SERVER_URL = "server_url";

    public interface Callback {
        /**
         * Runs on the main thread. response is null when the request failed or its answer could
         * not be read.
         */
        void onResult(ResultResponse response);
    }

    interface Service {
        /**
         * The request type is both the last path segment and the body's switch key, e.g.
         * REQUEST_QUERY posts to api/deeptesting/1004.
         */
        @POST("api/deeptesting/{type}")
        Call<ResultResponse> post(@Path("type") int type, @Body ReqList body);
    }

    /**
     * One client is shared by all requests, so its connection pool is reused; only the Retrofit
     * wrapper is rebuilt for each call.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * A single daemon thread serializes the requests, and a request still queued never keeps the
     * process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    });

    private DeepTestingRepository() {
    }

    /**
     * The body and the URL are resolved before queuing, so the GUID lookup and the proc file read
     * run on the caller's thread, and a setting changed afterwards does not affect this request.
     * token and deviceId may be null when nobody is signed in.
     */
    public static void request(Context context, int requestType, String token, String deviceId, Callback callback) {
        ReqList reqList = new ReqList();
        reqList.setRequestProperties(context, requestType, token, deviceId);
        String url = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(PREF_SERVER_URL, context.getString(R.string.default_server_url));
        // Bound to the main looper whatever thread calls request, so onResult always runs on the
        // main thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            ResultResponse response = null;
            try {
                // Rebuilt on every call because url can differ between calls. baseUrl throws for a
                // malformed address or a path not ending in a slash, and the catch below turns
                // that into a null response.
                Service service = new Retrofit.Builder().baseUrl(url).client(CLIENT)
                        .addConverterFactory(CloudGsonConverterFactory.create()).build().create(Service.class);
                // body() is also null for a non-success HTTP status, so an HTTP error reaches the
                // callback the same way as a network failure.
                response = service.post(requestType, reqList).execute().body();
            } catch (Exception e) {
                // Catching every Exception, including conversion errors, guarantees that the
                // callback is posted exactly once.
                LogUtil.warn(TAG, "request " + requestType + " failed: " + e);
            }
            LogUtil.info(TAG, "request " + requestType + " result: " + response);
            // response is reassigned above, so it is copied into an effectively final local that
            // the lambda can capture.
            ResultResponse result = response;
            mainHandler.post(() -> callback.onResult(result));
        });
    }

    /**
     * Request body. setRequestProperties fills every field, then nulls some depending on requestType.
     */
    public static class ReqList {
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
                        // A null result and a thrown exception both end as the empty cached value
                        // set below.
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
            // Logged masked: a 16-char serial shows its first 4 and last 4 chars. An empty serial,
            // after a failed read, logs as empty.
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
                case REQUEST_APPLY:
                case REQUEST_QUERY:
                    applyCommonNewApiRequest(context);
                    break;
                case 1005:
                    applyHistoryUnlockCodeRequest(context);
                    break;
            }
        }

        /**
         * The only place where the placeholder lock state 0 is replaced by
         * DeviceUtils.getFlashLockState. It also nulls model, otaVersion and brand.
         */
        private void applyCommonNewApiRequest(Context context) {
            mFlashLockState = DeviceUtils.getFlashLockState(context);
            mModel = null;
            mOtaVersion = null;
            mBrand = null;
        }

        /**
         * Runs the common clearing first; neither step touches the fields the other clears, so
         * 1005 ends with the union of both.
         */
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
                // getLongVersionCode exists from API level 28 and combines the major and minor
                // version codes into one long, which is boxed here.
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

        /**
         * Boxed, but setRequestProperties always assigns it, either 0 or the real lock state, so
         * it is never null when sent.
         */
        @SerializedName("clientLockStatus")
        private Integer mFlashLockState;

        @SerializedName("operator")
        private String mOperator;

        @SerializedName("brand")
        private String mBrand;

        @SerializedName("appVersion")
        private Long mAppVersion;
    }

    /**
     * The parsed answer. ActivityClickListener and ApplyVerifyFragment treat mResultCode 0 as
     * success, and ApplyVerifyFragment also requires mData to be non-null.
     */
    public static class ResultResponse {

        @SerializedName("code")
        public int mResultCode;
        @SerializedName("message")
        public String mMsg;
        @SerializedName("data")
        public Unlock mData;

        /**
         * The Boolean and Integer fields can be null, unlike the int fields, so check them before
         * unboxing.
         */
        public static class Unlock {
            @SerializedName("exceptPassTime")
            public String mExceptPassTime;
            @SerializedName("clientStatus")
            public int mClientStatus;
            @SerializedName("applyStatus")
            public int mApplyStatus;
            @SerializedName("unlockCode")
            public String mUnlock; //解锁码
            @SerializedName("supportDeepTestModel")
            public Boolean mSupportDeepTestModel;  // 支持深度测试模式
            @SerializedName("colorosVersionMatch")
            public Boolean mColorosVersionMatch; // ota版本号是否匹配
            @SerializedName("duplicateApplication")
            public Boolean mDuplicateApplication; // 是否提交过申请
            @SerializedName("isCurrentUser")
            public Boolean mIsCurrentUser;
            @SerializedName("hasUnlockRecord")
            public Boolean mHasUnlockRecord;

            @SerializedName("reviewStatus")
            public Integer mReviewStatus;

            /**
             * Prints only three fields, so the unlock code never reaches logs through toString.
             */
            @Override
            public String toString() {
                return "{" +
                        ", exceptPassTime='" + mExceptPassTime + '\'' +
                        ", clientStatus=" + mClientStatus +
                        ", applyStatus=" + mApplyStatus +
                        '}';
            }

        }

        /**
         * data prints as null when absent; otherwise it uses Unlock.toString.
         */
        @Override
        public String toString() {
            // This is what the result log in request prints, so message appears in full while data
            // goes through the shorter Unlock form.
            return "{" +
                    "code=" + mResultCode +
                    ", message='" + mMsg + '\'' +
                    ", data=" + mData +
                    '}';
        }
    }
}
