/*
 * Turns the window width into side padding for a content view on a three-step grid. onGlobalLayout
 * and GridLayoutRunnable both end in apply. Every caller that passes the same int[] shares its
 * memory of the applied width, so a new array is needed to force the padding again at an unchanged
 * width.
 */
package com.coloros.deeptesting.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.coui.component.responsiveui.layoutgrid.MarginType;

/**
 * Sets the container's side padding for the window width and the margin type on the next layout,
 * then removes itself. state[0] remembers the width last applied, so an unchanged width is skipped.
 */
public class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View view;
    private final Activity activity;
    private final int[] state;
    private final MarginType marginType;

    public GridLayoutListener(View view, Activity activity, int[] state, MarginType marginType) {
        this.view = view;
        this.activity = activity;
        this.state = state;
        this.marginType = marginType;
    }

    @Override
    public void onGlobalLayout() {
        // Removed before apply, because setPadding asks for another layout pass and would
        // otherwise run this listener again.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        apply(view, activity, state, marginType);
    }

    /**
     * Compact windows (under 600dp) get the base margin, medium ones (under 840dp) twice, expanded
     * ones three times. MARGIN_LARGE's base is 24dp, MARGIN_SMALL's 16dp.
     */
    static void apply(View view, Activity activity, int[] state, MarginType marginType) {
        // screenWidthDp comes from the current configuration, so a rotation or a window resize
        // changes it.
        int widthDp = activity.getResources().getConfiguration().screenWidthDp;
        if (state[0] == widthDp) {
            return;
        }
        state[0] = widthDp;
        int marginDp = marginType == MarginType.MARGIN_LARGE ? 24 : 16;
        if (widthDp >= 840) {
            marginDp *= 3;
        } else if (widthDp >= 600) {
            marginDp *= 2;
        }
        // Example: a 700dp window with MARGIN_SMALL gets 16dp doubled to 32dp; at density 2.75
        // that rounds to 88 px.
        int margin = Math.round(marginDp * activity.getResources().getDisplayMetrics().density);
        LogUtil.info("GridLayoutHelper", "width " + widthDp + "dp, margin " + marginDp + "dp");
        // Only left and right change; the view keeps its top and bottom padding.
        view.setPadding(margin, view.getPaddingTop(), margin, view.getPaddingBottom());
    }
}
