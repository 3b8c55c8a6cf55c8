package com.coloros.deeptesting.mvp.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.coloros.deeptesting.R;
import com.coloros.deeptesting.utils.LogUtil;
import com.platform.account.net.netrequest.converter.CloudGsonConverterFactory;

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

    private static final String TAG = "DeepTestingRepository";

    /**
     * 申请深度测试
     */
    public static final int REQUEST_APPLY = 1001;

    /**
     * 查询申请资格
     */
    public static final int REQUEST_QUERY = 1004;

    public static final String PREFS = "deeptesting_settings";

    public static final String PREF_SERVER_URL = "server_url";

    public interface Callback {
        /**
         * Runs on the main thread. response is null when the request failed or its answer could
         * not be read.
         */
        void onResult(DeepTestingRepository$ResultResponse response);
    }

    interface Service {
        @POST("api/deeptesting/{type}")
        Call<DeepTestingRepository$ResultResponse> post(@Path("type") int type, @Body DeepTestingRepository$ReqList body);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    });

    private DeepTestingRepository() {
    }

    public static void request(Context context, int requestType, String token, String deviceId, Callback callback) {
        DeepTestingRepository$ReqList reqList = new DeepTestingRepository$ReqList();
        reqList.setRequestProperties(context, requestType, token, deviceId);
        String url = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(PREF_SERVER_URL, context.getString(R.string.default_server_url));
        Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            DeepTestingRepository$ResultResponse response = null;
            try {
                Service service = new Retrofit.Builder().baseUrl(url).client(CLIENT)
                        .addConverterFactory(CloudGsonConverterFactory.create()).build().create(Service.class);
                response = service.post(requestType, reqList).execute().body();
            } catch (Exception e) {
                LogUtil.warn(TAG, "request " + requestType + " failed: " + e);
            }
            LogUtil.info(TAG, "request " + requestType + " result: " + response);
            DeepTestingRepository$ResultResponse result = response;
            mainHandler.post(() -> callback.onResult(result));
        });
    }
}
