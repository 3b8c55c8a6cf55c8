/*
 * A non-null token means signed in; deviceId plays no part in that test. requestLogin answers at
 * once from the kept token unless forceNew is set. Otherwise it asks AccountService.signIn, stores
 * the account's fields on success and relays the outcome to the main thread.
 */
package com.coloros.deeptesting.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import accountservice.AccountService;

/**
 * Signs the user in through the account service and keeps the signed-in account's token and
 * device id, which the deep-testing requests carry.
 */
public final class LoginHelper {

    public interface LoginCallback {
        void onLoginResult(boolean success);
    }

    public static String token;

    public static String deviceId;

    private LoginHelper() {
    }

    public static boolean isLoggedIn() {
        // A failed sign-in leaves both fields as they were, so an earlier sign-in stays in effect.
        return token != null;
    }

    /**
     * forceNew asks for a new sign-in even when one is kept. The callback runs on the main thread.
     */
    public static void requestLogin(Activity activity, boolean forceNew, LoginCallback callback) {
        if (!forceNew && isLoggedIn()) {
            // This shortcut calls back synchronously on the calling thread, not through the main
            // looper.
            callback.onLoginResult(true);
            return;
        }
        LogUtil.info("LoginHelper", "sign in requested by " + activity.getClass().getSimpleName());
        AccountService.signIn(forceNew, account -> {
            if (account != null) {
                token = account.token;
                deviceId = account.deviceId;
            }
            // A new main-thread Handler for each sign-in makes the callback run on the main thread
            // whichever thread the account service answers on.
            new Handler(Looper.getMainLooper()).post(() -> callback.onLoginResult(account != null));
        });
    }
}
