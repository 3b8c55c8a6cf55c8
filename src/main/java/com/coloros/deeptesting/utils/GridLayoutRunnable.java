/*
 * Retries the grid padding by posting to the view's message queue while its ViewTreeObserver is
 * not alive. Every retry carries the same shared state array, so apply still skips an unchanged
 * width. Each retry is a new instance with attempt one higher, so the count needs no mutable
 * field.
 */
package com.coloros.deeptesting.utils;

import android.app.Activity;
import android.view.View;

import com.coui.component.responsiveui.layoutgrid.MarginType;

/**
 * Posted when the container's view tree was not alive: does the work of GridLayoutListener once it
 * is, posting itself again (attempt counts up) while it is not, up to MAX_ATTEMPTS.
 */
public class GridLayoutRunnable implements Runnable {

    private static final int MAX_ATTEMPTS = 3;

    private final View view;
    private final Activity activity;
    private final int[] state;
    private final MarginType marginType;
    private final int attempt;

    public GridLayoutRunnable(View view, Activity activity, int[] state, MarginType marginType, int attempt) {
        this.view = view;
        this.activity = activity;
        this.state = state;
        this.marginType = marginType;
        this.attempt = attempt;
    }

    @Override
    public void run() {
        if (view.getViewTreeObserver().isAlive()) {
            GridLayoutListener.apply(view, activity, state, marginType);
        } else if (attempt + 1 < MAX_ATTEMPTS) {
            view.post(new GridLayoutRunnable(view, activity, state, marginType, attempt + 1));
        } else {
            LogUtil.warn("GridLayoutHelper", "view tree never alive, grid layout skipped");
        }
    }
}
