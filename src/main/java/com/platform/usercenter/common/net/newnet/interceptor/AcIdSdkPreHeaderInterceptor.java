/*
 * Rebuilds each outgoing OkHttp request with four added headers, then passes it down the chain.
 * The headers are the host app's package name, that package's version name, a fixed SDK version
 * and a fixed SDK type.
 */
package com.platform.usercenter.common.net.newnet.interceptor;

import android.content.Context;

import androidx.annotation.Keep;

import com.oplus.account.netrequest.intercepter.BaseInterceptor;
import com.platform.usercenter.common.util.AcApkInfoHelper;
import com.platform.usercenter.common.util.AcLogUtil;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * Adds the calling app's package and version plus the SDK version and type to each request.
 */
@Keep
public class AcIdSdkPreHeaderInterceptor extends BaseInterceptor {

    private static final String TAG = "AcIntercept._AcIdSdkPreHeaderInterceptor";

    private static final String HEADER_BIZ_PACKAGE = "X-Biz-Package";

    private static final String HEADER_BIZ_VERSION = "X-Biz-Version";

    public static final String HEADER_BIZ_APPID = "";

    public static final String HEADER_BIZ_APPKEY = "X-Biz-AppKey";

    /**
     * Supplies both the package name and the version lookup for that same package, so the headers
     * describe the app that hosts this interceptor.
     */
    private Context mContext;

    public AcIdSdkPreHeaderInterceptor(Context context) {
        this.mContext = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // If any header step throws, the error is only logged. The request still proceeds,
        // carrying whichever headers were added before the failure.
        try {
            // Concatenating with "" turns a null value into the text "null", so addHeader never
            // receives null.
            builder.addHeader(HEADER_BIZ_PACKAGE, "" + mContext.getPackageName());
            builder.addHeader(HEADER_BIZ_VERSION, "" + AcApkInfoHelper.getVersionName(mContext, mContext.getPackageName()));
            builder.addHeader("X-SDK-VERSION", "1.4.8");
            builder.addHeader("X-SDK-TYPE", "ID_SDK");
        } catch (Exception e) {
            AcLogUtil.e(TAG, "intercept exception e = " + e);
        }
        return chain.proceed(builder.build());
    }
}
