/*
 * Reads device facts from Build and system properties, checks connectivity, masks values for the
 * log and shows a one-button dialog. It also holds the GUID cache that
 * DeepTestingRepository.ReqList fills under this class's lock; nothing in this class reads that
 * cache.
 */
package com.coloros.deeptesting.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemProperties;

import androidx.appcompat.app.AlertDialog;

/**
 * 设备相关工具
 */
public final class DeviceUtils {

    /**
     * The device GUID once looked up; empty after a failed lookup. Guarded by the class lock.
     */
    public static String guid;

    private DeviceUtils() {
    }

    /**
     * Masks the middle half of a value for the log: the first and last quarter stay.
     */
    public static String formatForLog(String value) {
        // A masked record of a missing or empty value therefore logs an empty string, never null.
        if (value == null || value.isEmpty()) {
            return "";
        }
        // Integer division: with 7 chars, quarter is 1, so the first char and the last 4 chars,
        // from index 3, stay visible.
        int quarter = value.length() / 4;
        return value.substring(0, quarter) + "******" + value.substring(quarter * 3);
    }

    /**
     * With mask false the value is logged as given, and a null value prints as null.
     */
    public static void recordValue(String key, String value, boolean mask) {
        LogUtil.info("DeviceUtils", key + ": " + (mask ? formatForLog(value) : value));
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOtaVersion() {
        // Returns an empty string, never null, when the property is unset.
        return SystemProperties.get("ro.build.version.ota", "");
    }

    public static String getOperator() {
        return SystemProperties.get("ro.carrier", "");
    }

    /**
     * The bootloader's lock state: 1 locked, 0 unlocked or unknown.
     */
    public static int getFlashLockState(Context context) {
        return SystemProperties.getInt("ro.boot.flash.locked", 0);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, and that counts as not
        // connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * One OK button; the listener, which may be null, runs as the dialog closes through it.
     */
    public static void showSimpleDialog(Activity activity, String title, String message,
                                        DialogInterface.OnClickListener listener) {
        // Showing a dialog on a finishing or destroyed page can throw, so the call is dropped and
        // listener never runs.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }
}
