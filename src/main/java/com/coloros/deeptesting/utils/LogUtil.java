/*
 * Writes info and warning lines to the Android log, prefixing every tag with DeepTesting. so the
 * app's lines can be filtered together.
 */
package com.coloros.deeptesting.utils;

import android.util.Log;

/**
 * 日志工具
 */
public final class LogUtil {

    private static final String PREFIX = "DeepTesting.";

    private LogUtil() {
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }
}
