/*
 * Gives the app's activities shared behaviour. Each instance is in ActivityStack.activityList from
 * onCreate until onDestroy. On every resume and configuration change it recolours the system bars
 * for the night mode and reapplies the margin grid to the subclass's container. It then lets the
 * subclass restyle its buttons. It also holds the single loading dialog reference used by
 * showLoading and dismissLoading.
 */
package com.coloros.deeptesting.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowInsetsController;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

import com.coloros.deeptesting.R;
import com.coloros.deeptesting.utils.DeviceUtils;
import com.coloros.deeptesting.utils.GridLayoutListener;
import com.coloros.deeptesting.utils.GridLayoutRunnable;
import com.coloros.deeptesting.utils.LogUtil;
import com.coui.component.responsiveui.layoutgrid.MarginType;

import dialog.LoadingDialogBuilder;
import theme.ThemeHelper;
import ui.ActivityStack;

/**
 * 基类
 *
 * @description 为实现透明效果，对状态栏效果进行预处理，页面中涉及到因为使用不同背景后其字体颜色也会跟着改变
 */
public class BaseActivity extends AppCompatActivity {

    // Grid layout state shared with the layout listener and runnable
    public final int[] gridLayoutState = new int[]{-1};

    public AlertDialog loadingDialog;

    /**
     * With a live view tree, the grid work is attached as a global layout listener and runs on the
     * next layout pass. Otherwise it is posted to the view's queue as a GridLayoutRunnable given
     * 0. Both get the subclass's margin type.
     */
    public final void applyGridLayout() {
        final View view = getContentContainer();
        if (view == null) {
            LogUtil.warn("BaseActivity", "container is null, skip apply grid layout!");
            return;
        }
        final MarginType marginType = getMarginType();
        final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new GridLayoutListener(view, this, gridLayoutState, marginType));
            return;
        }
        LogUtil.info("GridLayoutHelper", "view tree is not alive, wait to handle!");
        view.post(new GridLayoutRunnable(view, this, gridLayoutState, marginType, 0));
    }

    public final void updateSystemBarsAppearance() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // Only UI_MODE_NIGHT_YES counts as dark mode; every other value is treated as light.
        boolean darkMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        LogUtil.info("BaseActivity", "screen mode is: ".concat(darkMode ? "dark" : "light"));
        window.setNavigationBarColor(darkMode ? Color.BLACK : Color.WHITE);
        WindowInsetsController windowInsetsController = window.getInsetsController();
        if (windowInsetsController != null) {
            int lightBars = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
            // Only bits in the mask (second argument) change. In dark mode, value 0 clears both
            // light flags, giving light icons on the black navigation bar. In light mode both
            // flags are set, giving dark icons on white.
            windowInsetsController.setSystemBarsAppearance(darkMode ? 0 : lightBars, lightBars);
        }
    }

    /**
     * The null default makes applyGridLayout skip with a warning; subclasses return their grid
     * container.
     */
    public View getContentContainer() {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateSystemBarsAppearance();
        applyGridLayout();
        refreshButtonStyle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.activityList.add(this);
        ThemeHelper.INSTANCE.applyTheme(this);
        // Runs after super.onCreate but before subclasses inflate their layouts, so those layouts
        // use DarkForceStyle.
        setTheme(R.style.DarkForceStyle);
    }

    @Override
    public void onDestroy() {
        ActivityStack.activityList.remove(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSystemBarsAppearance();
        applyGridLayout();
        refreshButtonStyle();
    }

    /**
     * ApplyVerifyActivity overrides this default with MARGIN_SMALL.
     */
    public MarginType getMarginType() {
        return MarginType.MARGIN_LARGE;
    }

    /**
     * Empty hook called from onResume and onConfigurationChanged.
     */
    public void refreshButtonStyle() {

    }

    /**
     * 关闭进度框
     */
    public final void dismissLoading() {
        try {
            if (loadingDialog != null) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    LogUtil.warn(BaseActivity.class.getSimpleName(), "dismiss progress dialog failed: " + e.getMessage());
                }
            }
        } finally {
            // Clearing in finally means the reference is dropped even when dismiss throws, so
            // showLoading later builds a fresh dialog.
            loadingDialog = null;
        }
    }

    /**
     * 窗口参数初始化
     */
    public final void initWindowParams() {
        LogUtil.warn(BaseActivity.class.getSimpleName(), "window params init");
        Window window = getWindow();
        // The colour set by setStatusBarColor is painted only while this flag is present.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        updateSystemBarsAppearance();
    }

    public final void returnToMain(boolean saveFlag) {
        Intent intent = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are finished and it gets
        // this intent through onNewIntent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (saveFlag) {
            LogUtil.info("BaseActivity", "save flag value");
            intent.putExtra("skip_auto_login_once", true);
        }
        startActivity(intent);
        finish();
    }

    /**
     * 显示进度框
     */
    public final void showLoading() {
        try {
            // Nothing is built for a finishing or destroyed activity, and an already showing
            // dialog is kept.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                return;
            }
            LoadingDialogBuilder builder = new LoadingDialogBuilder();
            builder.style = 0;
            builder.context = this;
            builder.message = getString(R.string.dialog_applying);
            getResources().getDimensionPixelSize(com.support.dialog.R.dimen.coui_spinner_loading_height);
            loadingDialog = builder.build();
            if (!isFinishing() && !isDestroyed()) {
                loadingDialog.setCancelable(false);
            }
        } catch (Exception e) {
            // Failures are logged, not thrown, so callers never get an exception from showLoading.
            LogUtil.warn(BaseActivity.class.getSimpleName(), "showLoading failed: " + e.getMessage());
        }
    }

    public final void showNoNetworkDialog() {
        DeviceUtils.showSimpleDialog(this,
                getString(R.string.dialog_title),
                getString(R.string.dialog_nonetwork),
                null);
    }
}
