/*
 * Wraps a single mutable int hash in an object.
 */
package com.platform.usercenter.common.data;

import androidx.annotation.Keep;

@Keep
public class AcTokenHash {
    public int hash;

    public AcTokenHash(int hash) {
        this.hash = hash;
    }
}
