/*
 * Shows three qualification items: model support, version match and no earlier application. They
 * read as checking until the REQUEST_QUERY answer arrives. The query starts on view creation only
 * when a token is kept; otherwise checkQualification has to be called later. showResult turns the
 * answer into item states, an optional reason line and a button state passed to
 * ApplyVerifyActivity.
 */
package ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.coloros.deeptesting.R;
import com.coloros.deeptesting.activity.ApplyVerifyActivity;
import com.coloros.deeptesting.mvp.model.DeepTestingRepository;
import com.coloros.deeptesting.mvp.model.DeepTestingRepository.ResultResponse;
import com.coloros.deeptesting.utils.LoginHelper;

/**
 * The qualification items of the apply page, each with its state, and the reason when the device
 * may not apply.
 */
public class ApplyVerifyFragment extends Fragment {

    public ApplyVerifyFragment() {
        super(R.layout.fragment_apply_verify);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showItems(R.string.state_checking, R.string.state_checking, R.string.state_checking);
        if (LoginHelper.isLoggedIn()) {
            // Without a token the items keep the checking text until checkQualification is called.
            checkQualification();
        }
    }

    /**
     * Runs the qualification query with the signed-in account. Qualified (code 0, model supported,
     * version matching, no earlier application) enables continue; anything else return home.
     */
    public void checkQualification() {
        DeepTestingRepository.request(requireContext(), DeepTestingRepository.REQUEST_QUERY,
                LoginHelper.token, LoginHelper.deviceId, this::showResult);
    }

    private void showResult(ResultResponse response) {
        // The answer arrives later on the main thread. If the fragment was detached in the
        // meantime, requireView and requireActivity below would throw, so the result is dropped.
        if (!isAdded()) {
            return;
        }
        ResultResponse.Unlock data = response == null ? null : response.mData;
        // A code-0 reply without data counts as unanswered, and its server message becomes the
        // reason.
        boolean answered = response != null && response.mResultCode == 0 && data != null;
        // The Boolean fields may be null, which counts as not true
        boolean supported = answered && Boolean.TRUE.equals(data.mSupportDeepTestModel);
        boolean versionMatches = answered && Boolean.TRUE.equals(data.mColorosVersionMatch);
        boolean applied = answered && Boolean.TRUE.equals(data.mDuplicateApplication);
        // Example: supported true, versionMatches true and duplicateApplication null give applied
        // false, so qualified is true.
        boolean qualified = supported && versionMatches && !applied;
        if (answered) {
            // The third item reads yes when there is no earlier application.
            showItems(state(supported), state(versionMatches), state(!applied));
        } else {
            showItems(R.string.state_unknown, R.string.state_unknown, R.string.state_unknown);
        }
        // Checked in order, first match wins: no response, error answer, earlier application,
        // other disqualification. A qualified device gets no reason.
        String reason = null;
        if (response == null) {
            reason = getString(R.string.dialog_nonetwork);
        } else if (!answered) {
            reason = response.mMsg;
        } else if (applied) {
            // The server's apply status is passed as the format argument of reason_applied.
            reason = getString(R.string.reason_applied, data.mApplyStatus);
        } else if (!qualified) {
            reason = getString(R.string.reason_not_qualified);
        }
        TextView reasonView = requireView().findViewById(R.id.reason);
        reasonView.setText(reason);
        // GONE rather than INVISIBLE, so a qualified page leaves no empty gap.
        reasonView.setVisibility(reason == null ? View.GONE : View.VISIBLE);
        ((ApplyVerifyActivity) requireActivity()).updateButtonState(qualified ? 1 : 2);
    }

    private static int state(boolean yes) {
        return yes ? R.string.state_yes : R.string.state_no;
    }

    private void showItems(int modelState, int versionState, int applicationState) {
        showItem(R.id.item_model, R.string.item_model, modelState);
        showItem(R.id.item_version, R.string.item_version, versionState);
        showItem(R.id.item_application, R.string.item_application, applicationState);
    }

    private void showItem(int viewId, int labelId, int stateId) {
        TextView item = requireView().findViewById(viewId);
        // Each label string takes the state text as its format argument, e.g. item_model filled
        // with state_yes.
        item.setText(getString(labelId, getString(stateId)));
    }
}
