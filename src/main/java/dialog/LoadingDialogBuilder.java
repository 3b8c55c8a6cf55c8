/*
 * Builds a horizontal row with a spinner and the message, with 24dp padding around it, wraps it in
 * an AlertDialog and shows it at once. It returns the dialog so the caller can dismiss it. context
 * must be set before build, because it is needed for every view and for the density.
 */
package dialog;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds the loading dialog (a spinner and the message) and shows it. A style of 0 takes the
 * theme's alert dialog style.
 */
public class LoadingDialogBuilder {

    public int style;

    public Context context;

    public String message;

    public AlertDialog build() {
        LinearLayout layout = new LinearLayout(context);
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        // Only the left padding is set, which keeps the text one padding width away from the
        // spinner.
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        AlertDialog dialog = new AlertDialog.Builder(context, style).setView(layout).create();
        dialog.show();
        return dialog;
    }
}
