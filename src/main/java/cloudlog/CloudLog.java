/*
 * Forwards cloud networking log lines to Android's info-level log under the caller's own tag, with
 * no prefix added.
 */
package cloudlog;

import android.util.Log;

/**
 * Log output of the cloud networking layer.
 */
public final class CloudLog {

    private CloudLog() {
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
