/*
 * Shows the home page and starts ApplyVerifyActivity from its button. It signs the user in both
 * when the page is created and when it receives a new intent, unless that intent carries the skip
 * flag. contentContainer is found before applyGridLayout runs, so getContentContainer no longer
 * returns null by then.
 */
package com.coloros.deeptesting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.coloros.deeptesting.R;
import com.coloros.deeptesting.utils.LogUtil;
import com.coloros.deeptesting.utils.LoginHelper;

/**
 * Main page: opens the qualification page, and signs the user in when nobody is, unless its intent
 * asks to skip that once (skip_auto_login_once, set when a page's sign-in was cancelled).
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    public View contentContainer;

    @Override
    public View getContentContainer() {
        return contentContainer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.open_apply_verify).setOnClickListener(
                v -> startActivity(new Intent(this, ApplyVerifyActivity.class)));
        contentContainer = findViewById(R.id.main_content);
        applyGridLayout();
        autoLogin(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one, skip flag
        // included, rather than the one that first created the page.
        setIntent(intent);
        autoLogin(intent);
    }

    private void autoLogin(Intent intent) {
        // The flag is read from each intent, so a skip covers only that delivery; the next intent
        // without it signs in again.
        if (intent.getBooleanExtra("skip_auto_login_once", false)) {
            LogUtil.info(TAG, "auto login skipped once");
            return;
        }
        // Nothing happens when a token is already kept. forceNew is false, and the outcome is only
        // logged.
        if (!LoginHelper.isLoggedIn()) {
            LoginHelper.requestLogin(this, false,
                    success -> LogUtil.info(TAG, "auto login " + (success ? "succeeded" : "failed")));
        }
    }
}
