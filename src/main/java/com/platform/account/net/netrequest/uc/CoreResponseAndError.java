/*
 * Generic response envelope that Gson fills from a JSON reply with code, message, data, a success
 * flag and a nested error object, and that code can also build directly as a failure. Its success
 * flag decides both how much is logged and whether trace data is reported.
 */
package com.platform.account.net.netrequest.uc;

import androidx.annotation.Keep;

import java.util.Map;

import logcontrol.LogControl;

import com.google.gson.annotations.SerializedName;

@Keep
public class CoreResponseAndError<Result, ErrorData> {
    public int code;
    /**
     * Accepts either a message or a msg key from the server.
     */
    @SerializedName(value = "message", alternate = {"msg"})
    public String message;
    public Result data;
    public ErrorResp<ErrorData> error;
    public boolean success;

    /**
     * Filled by the error factory; separate from error.errorData, which comes from the nested
     * error object.
     */
    private ErrorData errorData;


    private CoreResponseAndError(int code, String message, ErrorData errData) {
        this.code = code;
        this.message = message;
        this.errorData = errData;
    }

    @Keep
    public static class ErrorResp<ErrorData> {
        public int code;
        @SerializedName(value = "message", alternate = {"msg"})
        public String message;
        public ErrorData errorData;
    }

    public int getCode() {
        return code;
    }

    public Result getData() {
        return data;
    }

    public ErrorResp<ErrorData> getError() {
        return error;
    }

    public ErrorData getErrorData() {
        return errorData;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Builds a local failure: success stays false and data stays null, so logControl returns
     * LOG_ALL and traceControl returns true.
     */
    public static <Result, ErrorData> CoreResponseAndError<Result, ErrorData> error(int code, String message, ErrorData ex) {
        return new CoreResponseAndError<>(code, message, ex);
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Result data) {
        this.data = data;
    }

    public void setError(ErrorResp<ErrorData> error) {
        this.error = error;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public LogControl logControl() {
        if (success) {
            //请求成功
            return LogControl.LOG_CLEARTEXT_PART;
        } else {
            //请求失败
            return LogControl.LOG_ALL;
        }
    }

    // 当请求成功时，不上传埋点数据
    public boolean traceControl(Map<String, String> params) {
        // The params map is not consulted; only the success flag decides.
        return !success;
    }
}
