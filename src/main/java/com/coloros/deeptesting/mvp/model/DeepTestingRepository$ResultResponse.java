package com.coloros.deeptesting.mvp.model;

import y4.b_2;

public class DeepTestingRepository$ResultResponse {

    @b_2("code")
    public int mResultCode;
    @b_2("message")
    public String mMsg;
    @b_2("data")
    public Unlock mData;

    /**
     * The Boolean and Integer fields can be null, unlike the int fields, so check them before
     * unboxing.
     */
    public static class Unlock {
        @b_2("exceptPassTime")
        public String mExceptPassTime;
        @b_2("clientStatus")
        public int mClientStatus;
        @b_2("applyStatus")
        public int mApplyStatus;
        @b_2("unlockCode")
        public String mUnlock; //解锁码
        @b_2("supportDeepTestModel")
        public Boolean mSupportDeepTestModel;  // 支持深度测试模式
        @b_2("colorosVersionMatch")
        public Boolean mColorosVersionMatch; // ota版本号是否匹配
        @b_2("duplicateApplication")
        public Boolean mDuplicateApplication; // 是否提交过申请
        @b_2("isCurrentUser")
        public Boolean mIsCurrentUser;
        @b_2("hasUnlockRecord")
        public Boolean mHasUnlockRecord;

        @b_2("reviewStatus")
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
