/*
 * Gives a button the app's continue-button colours as colour state lists, so its background tint
 * and text switch between enabled and disabled by themselves and follow day or night resources. A
 * null button is ignored.
 */
package com.coloros.deeptesting.utils;

import android.content.Context;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.coloros.deeptesting.R;

/**
 * Restyles a button with the colours of the current configuration (day or night), enabled and
 * disabled states apart.
 */
public final class ButtonStyleHelper {

    private ButtonStyleHelper() {
    }

    public static void applyStyle(Button button) {
        if (button == null) {
            return;
        }
        Context context = button.getContext();
        button.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.go_on_background));
        button.setTextColor(ContextCompat.getColorStateList(context, R.color.go_on_text));
    }
}
