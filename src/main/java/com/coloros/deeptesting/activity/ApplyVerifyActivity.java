/*
 * Runs the qualification-check page. onCreate inflates the layout and wires the toolbar. It adds
 * an ApplyVerifyFragment to the preferences container once and starts the bottom button in its
 * disabled checking state. On resume, if no login is running and LoginHelper reports no login,
 * requestUserLogin starts one. A successful login makes the fragment check qualification, and a
 * failed one returns to MainActivity. loginInProgress keeps a single login request open at a time.
 */
package com.coloros.deeptesting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.coloros.deeptesting.R;
import com.coloros.deeptesting.utils.ButtonStyleHelper;
import com.coloros.deeptesting.utils.DeviceUtils;
import com.coloros.deeptesting.utils.LogUtil;
import com.coloros.deeptesting.utils.LoginHelper;
import com.coui.appcompat.toolbar.COUIToolbar;
import com.coui.component.responsiveui.layoutgrid.MarginType;
import com.google.android.material.appbar.AppBarLayout;

import ui.ActivityClickListener;
import ui.ApplyVerifyFragment;

public class ApplyVerifyActivity extends BaseActivity {

    private static final String TAG = ApplyVerifyActivity.class.getSimpleName();

    public COUIToolbar toolbar;

    public View gridContentContainer;

    public AppBarLayout appBarLayout;

    public RelativeLayout rootLayout;

    public Button goOnButton;

    @Override
    public final View getContentContainer() {
        return gridContentContainer;
    }

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.info(TAG, "apply verify page init");
        setContentView(R.layout.apply_verify);
        initWindowParams();
        toolbar = findViewById(R.id.apply_verify_toolbar);
        toolbar.setNavigationIcon(com.support.appcompat.R.drawable.coui_back_arrow);
        toolbar.setNavigationOnClickListener(new ActivityClickListener(this, 0));
        toolbar.setTitle(getString(R.string.warning_title_oneplus));
        appBarLayout = findViewById(R.id.couiAppBarLayout);

        rootLayout = findViewById(R.id.root);
        // The posted lambda runs after onCreate returns and after layout, so gridContentContainer
        // (assigned below) is set by then. Its top padding becomes the measured app bar height,
        // which keeps content below the toolbar.
        rootLayout.post(() -> gridContentContainer.setPadding(gridContentContainer.getPaddingLeft(),
                appBarLayout.getHeight(), gridContentContainer.getPaddingRight(), gridContentContainer.getPaddingBottom()));
        // On recreation the FragmentManager restores the existing fragment itself, so adding it
        // again would put a second copy in the container.
        if (savedInstanceState == null) {
            // Show the verify fragment in the preferences container
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.apply_verify_preferences_container, new ApplyVerifyFragment());
            transaction.commit();
            LogUtil.info(TAG, "init fragment finished");
        }

        goOnButton = findViewById(R.id.go_on);
        // State 0 falls to the default branch: the button is disabled, shows the
        // checking-qualification text and has no click listener.
        updateButtonState(0);
        // Must be assigned before applyGridLayout, which reads it through getContentContainer and
        // skips the grid when it is null.
        gridContentContainer = findViewById(R.id.apply_verify_grid_content_container);
        applyGridLayout();
    }

    @Override
    public final MarginType getMarginType() {
        return MarginType.MARGIN_SMALL;
    }

    public boolean loginInProgress = false;

    @Override
    public final void onResume() {
        super.onResume();
        // 只有在登录过程非进行状态且登录已经失效的情况下，才发起登录动作
        if (loginInProgress || LoginHelper.isLoggedIn()) {
            return;
        }
        LogUtil.info(TAG, "apply verify page requires login");
        requestUserLogin();
    }

    @Override
    public final void refreshButtonStyle() {
        ButtonStyleHelper.applyStyle(goOnButton);
    }

    /**
     * Only 1 and 2 enable the button; 0 or any other value disables it. Calls made before
     * goOnButton is found do nothing.
     */
    public final void updateButtonState(int state) {
        if (goOnButton == null) {
            return;
        }
        switch (state) {
            case 1: {
                goOnButton.setEnabled(true);
                goOnButton.setText(R.string.warning_continue);
                goOnButton.setOnClickListener(new ActivityClickListener(this, 1));
                break;
            }
            case 2: {
                goOnButton.setEnabled(true);
                goOnButton.setText(R.string.return_home);
                goOnButton.setOnClickListener(new ActivityClickListener(this, 2));
                break;
            }
            default: {
                goOnButton.setEnabled(false);
                goOnButton.setText(R.string.checking_qualification);
                goOnButton.setOnClickListener(null);
                break;
            }
        }
    }

    private void requestUserLogin() {
        if (loginInProgress) {
            return;
        }
        // When offline, the dialog is shown without setting loginInProgress, so the next resume
        // tries again.
        if (!DeviceUtils.isNetworkConnected(this)) {
            showNoNetworkDialog();
            return;
        }
        loginInProgress = true;
        LogUtil.info("UserCenterHelper", "ensureLogin start");
        LoginHelper.requestLogin(this,
                false, success -> {
                    // Clearing the flag first lets a later resume start a new login.
                    loginInProgress = false;
                    // The cast relies on the container still holding the ApplyVerifyFragment added
                    // in onCreate.
                    if (success) {
                        ((ApplyVerifyFragment) getSupportFragmentManager()
                                .findFragmentById(R.id.apply_verify_preferences_container)).checkQualification();
                    } else {
                        // true adds the skip_auto_login_once extra to the intent for MainActivity.
                        returnToMain(true);
                    }
                });
    }
}
