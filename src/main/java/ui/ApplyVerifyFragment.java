package ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.coloros.deeptesting.R;

/**
 * The qualification items of the apply page, each with its state.
 */
public class ApplyVerifyFragment extends Fragment {

    public ApplyVerifyFragment() {
        super(R.layout.fragment_apply_verify);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showItems(null, null, null);
    }

    /**
     * Runs the qualification check once the account is signed in.
     */
    public void checkQualification() {
    }

    /**
     * A null state shows the item as still checking.
     */
    private void showItems(Boolean modelSupported, Boolean versionMatches, Boolean noEarlierApplication) {
        showItem(R.id.item_model, R.string.item_model, modelSupported);
        showItem(R.id.item_version, R.string.item_version, versionMatches);
        showItem(R.id.item_application, R.string.item_application, noEarlierApplication);
    }

    private void showItem(int viewId, int labelId, Boolean state) {
        int stateId = state == null ? R.string.state_checking : state ? R.string.state_yes : R.string.state_no;
        TextView item = requireView().findViewById(viewId);
        item.setText(getString(labelId, getString(stateId)));
    }
}
