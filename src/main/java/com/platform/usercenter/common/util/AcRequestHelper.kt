/*
 * Connects SDK calls to a remote account service over a binder and to a file-backed content
 * provider. requestIpc serializes BasicInfoBean into an IpcRequest and executes it on the binder
 * from AmsBinderManager. It turns the returned Bundle into an AcApiResponse for the caller's
 * callback and can record chain-trace spans before and after the call. When the result carries
 * error code -32001 and jumping is allowed, it starts the Intent found in the result, which is
 * given the same ResultReceiver. The cache methods send LOAD, SAVE and CLEAR_CACHE calls through
 * invokeFileProvider, which acquires and closes the provider client around each call.
 * saveAuthResponse and clearAuth combine these calls with the token hash, UserSessionManager and
 * SdkSpStore to store or wipe login state.
 */
package com.platform.usercenter.common.util

import android.app.Activity
import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.DeadObjectException
import android.os.Parcel
import android.os.ResultReceiver

import com.accountservice.AmsBinderManager
import com.accountservice.SdkSpStore
import com.accountservice.TokenHashHelper
import com.accountservice.UserSessionManager
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.AcInnerCallbackWrapper
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.apis.beans.IdTokenPayload
import com.platform.usercenter.account.ams.helper.AcProcessForegroundMonitor
import com.platform.usercenter.account.ams.ipc.AuthResponse
import com.platform.usercenter.account.ams.ipc.BasicInfoBean
import com.platform.usercenter.account.ams.ipc.IpcRequest
import com.platform.usercenter.account.ams.ipc.ResponseEnum
import com.platform.usercenter.account.ams.ipc.ResultHelper
import com.platform.usercenter.account.ams.ipc.TraceLogBean
import com.platform.usercenter.account.ams.trace.AcChainManager
import com.platform.usercenter.account.ams.trace.AcTraceHelper
import com.platform.usercenter.account.ams.trace.Chain
import com.platform.usercenter.common.data.AcTokenHash
import com.platform.usercenter.tools.json.JsonUtil

import java.lang.ref.WeakReference

internal object AcRequestHelper {

    private const val TAG = "AcRequestHelper"

    fun <R> jumpIntent(
        ctxRef: WeakReference<Context?>?, intent: Intent?,
        resultReceiver: ResultReceiver, callback: AcCallback<AcApiResponse<R>>
    ) {
        // Pure delegation; both entry points share one implementation so behaviour stays
        // identical.
        doJumpIntent(ctxRef, intent, resultReceiver, callback)
    }

    /**
     * On success no callback fires here: the result arrives later through resultReceiver. Every
     * failure path calls the callback once with an error and launches nothing.
     */
    fun <R> doJumpIntent(
        ctxRef: WeakReference<Context?>?,
        intent: Intent?,
        resultReceiver: ResultReceiver,
        callback: AcCallback<AcApiResponse<R>>
    ) {
        // The checks run in order: missing intent, then a context that was collected or never set,
        // then the Activity or non-Activity launch path.
        if (intent == null) {
            AcLogUtil.e(TAG, "jumpIntent failed: intent is null")
            val e = ResponseEnum.ERROR_JUMP_INTENT_NULL
            callback.call(AcApiResponse(e.code, e.remark, null))
            return
        }
        val context = ctxRef?.get()
        if (context == null) {
            AcLogUtil.e(TAG, "jumpIntent failed:context is null")
            val e = ResponseEnum.ERROR_JUMP_CONTEXT_ERROR
            callback.call(AcApiResponse(e.code, e.remark, null))
            return
        }
        // An Activity context can only launch while the process is in the foreground. A background
        // Activity gets ERROR_JUMP_IN_BACKGROUND and no launch is attempted.
        if (context is Activity) {
            val isForeground: Boolean = AcProcessForegroundMonitor.getInstance().isForeground
            AcLogUtil.i(TAG, "jumpIntent isForeground: $isForeground")
            if (isForeground) {
                // Writing the receiver to a Parcel and reading it back yields a plain
                // ResultReceiver that forwards send() calls to the original one. The launched
                // activity can therefore report back without knowing the anonymous subclass. The
                // parcel is recycled as soon as the copy exists.
                val parcel = Parcel.obtain()
                resultReceiver.writeToParcel(parcel, 0)
                parcel.setDataPosition(0)
                val receiverCopy = ResultReceiver.CREATOR.createFromParcel(parcel)
                parcel.recycle()
                intent.putExtra("KEY_RESULT_RECEIVER", receiverCopy)
                try {
                    // startActivity failures such as a missing target activity are caught and
                    // reported as ERROR_JUMP_UNKNOWN, so the caller is not left waiting.
                    context.startActivity(intent)
                } catch (th: Throwable) {
                    AcLogUtil.e(TAG, "jumpIntent error", th)
                    val e = ResponseEnum.ERROR_JUMP_UNKNOWN
                    callback.call(AcApiResponse(e.code, e.remark, null))
                }
            } else {
                val e = ResponseEnum.ERROR_JUMP_IN_BACKGROUND
                callback.call(AcApiResponse(e.code, e.remark, null))
            }
        } else {
            AcLogUtil.e(TAG, "jumpIntent in newTask: context is not Activity")
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. This
            // branch skips the foreground check and always attempts the launch.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val parcel = Parcel.obtain()
            resultReceiver.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            val receiverCopy = ResultReceiver.CREATOR.createFromParcel(parcel)
            parcel.recycle()
            intent.putExtra("KEY_RESULT_RECEIVER", receiverCopy)
            try {
                context.startActivity(intent)
            } catch (th: Throwable) {
                AcLogUtil.e(TAG, "jumpIntent error", th)
                callback.call(
                    AcApiResponse(
                        ResponseEnum.ERROR_JUMP_UNKNOWN.code,
                        ResponseEnum.ERROR_JUMP_UNKNOWN.remark,
                        null
                    )
                )
            }
        }
    }


    /**
     * Public entry point. needJump and needChainTrace are both false, so a -32001 result ends in
     * ERROR_JUMP_CONTEXT_ERROR instead of a launch, and no trace spans are recorded.
     */
    fun <R> requestIpc(
        context: Context,
        ipcRequest: IpcRequest,
        basicInfoBean: BasicInfoBean,
        clazz: Class<R>,
        traceId: String,
        callback: AcCallback<AcApiResponse<R>>
    ) {
        requestIpcInternal(
            false,
            context,
            WeakReference(context),
            ipcRequest,
            basicInfoBean,
            clazz,
            traceId,
            false,
            callback
        )
    }

    /**
     * contextRef is used only for a later jump, because the result may arrive after the caller is
     * gone. context is used at once to get the application context for the binder, the trace and
     * the stored config.
     */
    fun <R> requestIpcInternal(
        needJump: Boolean,
        context: Context,
        contextRef: WeakReference<Context?>,
        ipcRequest: IpcRequest,
        basicInfoBean: BasicInfoBean,
        clazz: Class<R>,
        traceId: String,
        needChainTrace: Boolean,
        callback: AcCallback<AcApiResponse<R>>
    ) {
        val applicationContext = context.applicationContext
        val currentTimeMillis = System.currentTimeMillis()
        // 获取IPC通道binder
        val iAmsBinder = AmsBinderManager.getBinder(applicationContext, traceId)
        // A missing or dead binder fails fast with REMOTE_UNKNOWN_ERROR. No wrapper is registered,
        // so nothing needs removing.
        if (iAmsBinder == null || !iAmsBinder.asBinder().isBinderAlive) {
            // ipc代理对象为空, 无法进行远程调用
            AcLogUtil.e(TAG, "request error: binder is null, traceId: $traceId")
            callback.call(
                AcApiResponse(
                    ResponseEnum.REMOTE_UNKNOWN_ERROR.code, "require binder is null", null
                )
            )
        } else {
            val callbackWrapper = AcInnerCallbackWrapper(traceId, callback)
            // The wrapper stays registered until one of the two analyzeResult branches, or a failed
            // execute, removes it.
            AmsBinderManager.addCallback(callbackWrapper)
            val chain: Chain? = AcChainManager.getChain(traceId)
            // The request span is recorded first, and only then is its span id put into traceInfo.
            // The params logged at the next line are therefore serialized without the trace info,
            // while ipcRequest.basicInfo, built afterwards, includes it.
            if (needChainTrace && chain != null) {
                // 构建调用参数
                var params: String? = null
                params = AcJsonUtils.toJson(basicInfoBean)
                chain.add(
                    applicationContext,
                    LinkedHashMap(),
                    currentTimeMillis,
                    System.currentTimeMillis(),
                    "AcRequestHelper_requestIpc",
                    null,
                    AcTraceHelper.mapOfIpcRequest(
                        ipcRequest.requestType,
                        params,
                        ipcRequest.paramsJson ?: ""
                    ).toString(),
                    null,
                    null
                )

                basicInfoBean.traceInfo = TraceLogBean(chain.curLogSpanId)
            }
            // basicInfo is always rewritten from the bean, so any traceInfo set above travels to
            // the remote side.
            ipcRequest.basicInfo = AcJsonUtils.toJson(basicInfoBean)
            try {
                // With a null Handler, onReceiveResult runs on whatever thread delivers the
                // result, not on the main thread. The callback must tolerate that.
                iAmsBinder.execute(ipcRequest, object : ResultReceiver(null) {
                    // The jump path passes this same receiver to the launched screen. A result
                    // sent from there re-enters this method, stores the config again and runs
                    // analyzeResult a second time.
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
                        // 保存sdk配置
                        saveSdkConfig(applicationContext, resultData)

                        // 从bundle中解析出业务返回结果
                        val responseJson = resultData.getString("KEY_RESULT")
                        // messageV feeds only the response trace span. The error message given to
                        // the callback comes from analyzeResult.
                        val messageV = resultData.getString("Message")
                        if (needChainTrace) {
                            if (chain != null) {
                                chain.add(
                                    applicationContext,
                                    AcTraceHelper.mapOfIpcResponse(
                                        ipcRequest.requestType, resultCode, messageV
                                    ), System.currentTimeMillis(), System.currentTimeMillis(),
                                    "AcRequestHelper_ipcResponse", null,
                                    null, if ((responseJson == null)) "empty" else "not empty", null
                                )
                            }
                        }
                        // Both branches remove the wrapper before calling back, so
                        // AmsBinderManager stops tracking the request either way.
                        ResultHelper.analyzeResult(resultCode, resultData, { data: Bundle ->
                            AmsBinderManager.removeCallback(callbackWrapper)
                            // 成功
                            val responseBean = JsonUtil.stringToClass(responseJson, clazz)
                            AcLogUtil.i(
                                TAG,
                                "onReceiveResult $resultCode, data is null? " + (responseBean == null) + ", traceId: " + traceId
                            )
                            if (responseBean == null) {
                                // 数据解析异常
                                val e = ResponseEnum.REMOTE_DATA_NULL
                                callback.call(AcApiResponse(e.code, e.remark, null))
                            } else {
                                callback.call(
                                    AcApiResponse(
                                        ResponseEnum.SUCCESS.code,
                                        null,
                                        responseBean
                                    )
                                )
                            }
                        }, { errorCode: Int, msg: String ->
                            AcLogUtil.e(
                                TAG,
                                "onReceiveResult error: code $errorCode, msg $msg, traceId: $traceId"
                            )
                            AmsBinderManager.removeCallback(callbackWrapper)
                            // 失败
                            if (errorCode == -32001) {
                                val intent = ResultHelper.getJumpAction(resultData)
                                if (needJump) {
                                    // this is the enclosing ResultReceiver, so the launched screen
                                    // reports into this same result handling.
                                    jumpIntent(contextRef, intent, this, callback)
                                } else {
                                    AcLogUtil.e(
                                        TAG,
                                        "jumpIntent failed: needJump is false"
                                    )
                                    val e = ResponseEnum.ERROR_JUMP_CONTEXT_ERROR
                                    callback.call(AcApiResponse(e.code, e.remark, null))
                                }
                            } else {
                                callback.call(AcApiResponse(errorCode, msg, null))
                            }
                        })
                    }
                })
            } catch (th: Throwable) {
                // A throwing execute never reaches onReceiveResult, so the wrapper is removed
                // here. A DeadObjectException maps to REMOTE_SERVICE_DEAD; anything else maps to
                // REMOTE_UNKNOWN_ERROR, with the exception text as the message.
                AmsBinderManager.removeCallback(callbackWrapper)
                if (th is DeadObjectException) {
                    AcLogUtil.e(TAG, "request error: binder is dead, traceId: $traceId")
                    val e = ResponseEnum.REMOTE_SERVICE_DEAD
                    callback.call(AcApiResponse(e.code, e.remark, null))
                } else {
                    AcLogUtil.e(TAG, "request error: $th, traceId: $traceId")
                    callback.call(
                        AcApiResponse(
                            ResponseEnum.REMOTE_UNKNOWN_ERROR.code,
                            th.toString(),
                            null
                        )
                    )
                }
            }
        }
    }

    /**
     * Runs on every IPC result before it is parsed. A missing or empty KEY_SDK_CONFIG leaves the
     * stored config untouched and does not clear it.
     */
    fun saveSdkConfig(context: Context, resultData: Bundle) {
        val sdkConfig = resultData.getString("KEY_SDK_CONFIG", "")
        if (sdkConfig.isNullOrEmpty()) {
            AcLogUtil.e(TAG, "no sdk config")
        } else {
            SdkSpStore.getStore(context, "sdkCommonSp")
                .putString("SP_KEY_SDK_CONFIG", sdkConfig)
        }
    }

    /**
     * Reads the AuthLocal entry keyed by ssoid, without requiring encryption.
     */
    fun loadAuthResponse(context: Context, ssoid: String): AuthResponse? {
        return loadCache(
            context,
            "AuthLocal",
            ssoid,
            AuthResponse::class.java,
            false
        )
    }

    /**
     * Every failure yields null: no provider client, no reply, an empty EXTRA_RESULT, JSON that
     * does not parse, or any exception thrown while acquiring or calling.
     */
    fun <T> loadCache(
        context: Context,
        fileName: String,
        key: String,
        clazz: Class<T>,
        mustEncrypted: Boolean
    ): T? {
        var t: T? = null
        try {
            t = invokeFileProvider(context,
                fun (client: ContentProviderClient?): T? {
                    val args = Bundle()
                    args.putString("EXTRA_SP_KEY", key)
                    args.putBoolean("EXTRA_SP_MUST_ENCRYPTED", mustEncrypted)
                    // A null client produces a null reply and takes the "content is null" branch.
                    val reply = client?.call(
                        "LOAD",
                        fileName,
                        args
                    )
                    val jsonStr = reply?.getString(
                        "EXTRA_RESULT"
                    )
                    if (jsonStr.isNullOrEmpty()) {
                        AcLogUtil.e(TAG, "load cache " + fileName + " , content is null")
                    } else {
                        val t = JsonUtil.stringToClass(jsonStr, clazz)
                        AcLogUtil.i(
                            TAG,
                            "load cache " + fileName + " finish, bean is null? " + (t == null)
                        )
                        return t
                    }
                    return null
                })
        } catch (th: Throwable) {
            AcLogUtil.e(TAG, "load cache " + fileName + " error:", th)
        }
        return t
    }

    /**
     * @param cacheObj 注意，需要保证被加密对象是不被混淆的
     */
    fun saveCache(
        context: Context,
        cacheObj: Any,
        key: String,
        fileName: String,
        mustEncrypted: Boolean
    ): Boolean {
        // res stays false unless the provider replies with EXTRA_RESULT true. msg is filled in
        // inside the block and logged once it returns.
        var res = false
        var msg = ""
        try {
            // Serialization happens before the provider is acquired, so an object that cannot be
            // serialized fails without contacting the provider.
            val content = JsonUtil.toJson(cacheObj)
            invokeFileProvider(context, fun (client: ContentProviderClient?) {
                val args = Bundle()
                args.putString("EXTRA_SP_KEY", key)
                args.putString("EXTRA_SP_VALUE", content)
                args.putBoolean("EXTRA_SP_MUST_ENCRYPTED", mustEncrypted)
                val reply = client?.call("SAVE", fileName, args)
                res = reply != null && reply.getBoolean("EXTRA_RESULT")
                msg = if (res) "write $fileName success!" else "write $fileName error: Call provider error!"
            })
            AcLogUtil.i(TAG, msg)
        } catch (th: Throwable) {
            msg = "write $fileName error"
            AcLogUtil.e(TAG, "$msg:", th)
        }
        return res
    }

    /**
     * Returns false for a null client, a null reply, a false EXTRA_RESULT or any exception. A null
     * key leaves EXTRA_SP_KEY out of the call, and only the encryption flag is sent.
     */
    fun clearCache(
        context: Context,
        fileName: String,
        key: String?,
        mustEncrypted: Boolean
    ): Boolean {
        try {
            return invokeFileProvider(context,
                fun (provider: ContentProviderClient?): Boolean {
                    if (provider == null) {
                        AcLogUtil.e(TAG, "clear file $fileName failed: provider is null")
                        return false
                    }
                    val args = Bundle()
                    if (key != null) {
                        args.putString("EXTRA_SP_KEY", key)
                    }
                    args.putBoolean("EXTRA_SP_MUST_ENCRYPTED", mustEncrypted)

                    val reply = provider.call(
                        "CLEAR_CACHE",
                        fileName, args
                    )
                    val res = reply?.getBoolean(
                        "EXTRA_RESULT"
                    ) ?: false
                    AcLogUtil.i(TAG, "clear file $fileName $res")
                    return res
                })
        } catch (throwable: Throwable) {
            AcLogUtil.e(TAG, "clearCache error: $throwable")
            return false
        }
    }

    private fun getProviderUri(context: Context): String {
        // The authority is the host package name plus the fixed provider suffix, so the call
        // reaches that package's provider.
        return "content://" + AcEnvUtil.getPkgName(context) + ".account.ams.AcAccountSDKInitProvider"
    }

    /**
     * The response is stored under appId in AuthLocal, while loadAuthResponse looks it up by the
     * ssoid it is given.
     */
    fun saveAuthResponse(context: Context, authResponse: AuthResponse, appId: String) {
        val ssoid = authResponse.id
        // When id is missing it is filled from the ID token first, so the stored JSON already
        // carries id, idc, brand and country.
        if (ssoid.isNullOrEmpty()) {
            parseIdToken(authResponse)
        }
        val hash = TokenHashHelper.getHashCode(context)
        // A hash of 0 is not stored, and the AuthLocal save still goes ahead. Both saveCache
        // results are ignored.
        if (hash != 0) {
            saveCache(
                context,
                AcTokenHash(hash),
                "settings_token_hash_value",
                "settings_token_hash_file",
                false
            )
        }
        saveCache(
            context,
            authResponse,
            appId,
            "AuthLocal",
            false
        )
    }

    /**
     * Clears the whole-file call for AuthLocal with a null key, then the token hash entry, the
     * in-memory session and the spLogged store. Return values are ignored, so a failed step does
     * not stop the later ones.
     */
    fun clearAuth(context: Context) {
        clearCache(context, "AuthLocal", null, false)
        clearCache(
            context,
            "settings_token_hash_file",
            "settings_token_hash_value",
            false
        )
        UserSessionManager.getInstance(context).reset()
        SdkSpStore.getStore(context, "spLogged").clear(null)
    }

    /**
     * Expects idToken to be non-null with at least two dot-separated parts. The second part is
     * Base64-decoded and parsed as an IdTokenPayload.
     */
    fun parseIdToken(authResponse: AuthResponse): Boolean {
        var isParseSuccess = false
        val idToken = authResponse.idToken
        val split: List<String> = idToken!!.split(".")
        val stringToClass = AcJsonUtils.stringToClass(
            AcBase64Helper.base64Decode(
                split[1]!!
            ), IdTokenPayload::class.java
        )
        // Success means only that a non-empty ssoid was found. Any parsed payload still overwrites
        // the four fields, even when ssoid is empty or null.
        if (stringToClass != null) {
            val ssoid = stringToClass.ssoid
            if (!ssoid.isNullOrEmpty()) {
                isParseSuccess = true
            }
        }
        if (stringToClass != null) {
            authResponse.id = stringToClass.ssoid
            authResponse.idc = stringToClass.idc
            authResponse.brand = stringToClass.brand
            authResponse.country=stringToClass.country
        }
        AcLogUtil.i(TAG, "parseIdToken " + isParseSuccess + "!!")
        return isParseSuccess
    }

    /**
     * Acquires the provider client, passes it to [block] and closes it afterwards.
     */
    private fun <T> invokeFileProvider(
        context: Context,
        block: (client: ContentProviderClient?) -> T
    ): T {
        var providerClient: ContentProviderClient? = null
        try {
            val providerUri = Uri.parse(getProviderUri(context))
            // 获得provider的远程访问客户端
            val resolver = context.contentResolver
            // An unstable client is used, so the calling process is not tied to the provider's
            // process if that process dies. Errors while acquiring are logged, and block still
            // runs with a null client.
            providerClient = resolver.acquireUnstableContentProviderClient(providerUri)
        } catch (th: Throwable) {
            AcLogUtil.e(TAG, "invokeFileProvider error:", th)
        }
        // If block throws, the client is closed before the exception is rethrown. Otherwise it is
        // closed after block returns, so it is never used after this method ends.
        val ret = try {
            block.invoke(providerClient)
        } catch (th: Throwable) {
            providerClient?.close()
            throw th
        }
        if (providerClient != null) {
            // 关闭远程访问客户端
            providerClient.close()
        } else {
            AcLogUtil.e(TAG, "invokeFileProvider is null")
        }
        return ret
    }
}
