/*
 * Maps one click code, fixed at construction, to a page action. Sending the application shows the
 * loading indicator and posts REQUEST_APPLY with the token and device id kept by LoginHelper. The
 * result is handled on the main thread, where the repository delivers its callback.
 */
package ui;

import android.view.View;

import com.coloros.deeptesting.R;
import com.coloros.deeptesting.activity.BaseActivity;
import com.coloros.deeptesting.mvp.model.DeepTestingRepository;
import com.coloros.deeptesting.utils.DeviceUtils;
import com.coloros.deeptesting.utils.LoginHelper;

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
            case 1:
                apply();
                break;
            case 2:
                activity.returnToMain(false);
                break;
            // Any other code does nothing.
            default:
                break;
        }
    }

    /**
     * Sends the application; on success returns home, else tells why and the page stays.
     */
    private void apply() {
        activity.showLoading();
        DeepTestingRepository.request(activity, DeepTestingRepository.REQUEST_APPLY,
                LoginHelper.token, LoginHelper.deviceId, response -> {
                    // Dismissed first in every outcome, so the indicator never outlives the
                    // request.
                    activity.dismissLoading();
                    if (response != null && response.mResultCode == 0) {
                        activity.returnToMain(false);
                    } else {
                        DeviceUtils.showSimpleDialog(activity, activity.getString(R.string.dialog_title),
                                response == null ? activity.getString(R.string.dialog_nonetwork) : response.mMsg, null);
                    }
                });
    }
}
