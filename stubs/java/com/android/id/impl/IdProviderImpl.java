package com.android.id.impl;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the system's device id service. It makes one GUID for this device (32 hex
 * characters), keeps it, and keeps giving the same one. When the service is not available, which
 * only a test's own call sets, it throws as the real service does.
 */
public class IdProviderImpl {

    /**
     * Set to false by a test's own call: the service is missing and getGUID throws.
     */
    public static boolean serviceAvailable = true;

    public String getGUID(Context context) {
        if (!serviceAvailable) {
            throw new IllegalStateException("id service not available");
        }
        SharedPreferences store = context.getSharedPreferences("id_provider", Context.MODE_PRIVATE);
        String guid = store.getString("guid", null);
        if (guid == null) {
            guid = UUID.randomUUID().toString().replace("-", "");
            store.edit().putString("guid", guid).apply();
        }
        return guid;
    }
}
