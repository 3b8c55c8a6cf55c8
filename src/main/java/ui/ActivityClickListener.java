package ui;

import android.view.View;

import com.coloros.deeptesting.activity.BaseActivity;

/**
 * Click codes of a page: 0 goes back, 1 continues, 2 returns home.
 */
public class ActivityClickListener implements View.OnClickListener {

    private final BaseActivity activity;
    private final int code;

    public ActivityClickListener(BaseActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        switch (code) {
            case 0:
                activity.onBackPressed();
                break;
            case 2:
                activity.returnToMain(false);
                break;
            default:
                break;
        }
    }
}
