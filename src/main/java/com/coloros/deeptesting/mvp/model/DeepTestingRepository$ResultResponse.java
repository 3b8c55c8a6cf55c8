package com.coloros.deeptesting.mvp.model;

import com.google.gson.annotations.SerializedName;

public class DeepTestingRepository$ResultResponse {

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
        return "{" +
                "code=" + mResultCode +
                ", message='" + mMsg + '\'' +
                ", data=" + mData +
                '}';
    }
}
