/*
 * Base for request beans that carry a creation timestamp and an MD5 signature. signMethod turns
 * the bean into a string with AcSignHelper, appends a key entry through addKey, and stores the hex
 * digest in sign.
 */
package com.platform.usercenter.common.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.platform.usercenter.common.util.AcMD5Util;
import com.platform.usercenter.common.util.AcNoSign;
import com.platform.usercenter.common.util.AcSignHelper;

@Keep
public class AcBaseRequestBean {
    @AcNoSign
    private static final String ADD = "&";
    @AcNoSign
    private static final String BIZK_SECRET = "YOUR_BIZK_SECRET";

    public long timestamp;
    @AcNoSign
    public String sign;

    {
        // This instance initializer runs before any subclass constructor body, so every bean has a
        // millisecond timestamp from the moment it is created.
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * sign MD5（sign字符串拼接‘addKey()’方法）
     */
    public void signMethod() {
        // Call this only after all other fields are set, because later changes are not reflected
        // in sign.
        String signStr = AcSignHelper.signWithAnnotation(this);
        this.sign = AcMD5Util.md5Hex(
                addKey(signStr));
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 拼接key=secret作为签名字符串
     *
     * @param signStr 拼接好的字符串
     * @return 增加了key=secret配置的字符串
     */
    private String addKey(String signStr) {
        // Adds a separator only when one is needed: "a=1" becomes "a=1&key=…", "a=1&" gets no
        // second "&", and an empty or null string yields just the key entry.
        if (!TextUtils.isEmpty(signStr) && !signStr.endsWith(ADD)) {
            signStr = signStr + ADD;
        }
        return signStr + "key=" + BIZK_SECRET;
    }
}
