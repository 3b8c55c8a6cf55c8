/*
 * Checks window and layout behaviour seen in both MainActivity and ApplyVerifyActivity. It covers
 * the navigation bar colour following night mode, the single loading dialog, and the side padding
 * of the content grid.
 */
package com.coloros.deeptesting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.coloros.deeptesting.utils.LoginHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Before
    public void signedOut() {
        LoginHelper.token = null;
    }

    @Test
    public void navigationBarFollowsDarkAndLightMode() {
        // A qualifier starting with + is applied on top of the current configuration, so only
        // night mode changes between the two builds.
        RuntimeEnvironment.setQualifiers("+night");
        assertEquals(Color.BLACK, Robolectric.buildActivity(MainActivity.class).setup().get()
                .getWindow().getNavigationBarColor());
        RuntimeEnvironment.setQualifiers("+notnight");
        assertEquals(Color.WHITE, Robolectric.buildActivity(MainActivity.class).setup().get()
                .getWindow().getNavigationBarColor());
    }

    @Test
    public void showLoadingShowsOneDialogUntilDismissed() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second showLoading while one dialog is up must not open another. dismissLoading both
        // hides that dialog and clears the field.
        activity.showLoading();
        activity.showLoading();

        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(activity.loadingDialog.isShowing());

        android.app.Dialog shown = activity.loadingDialog;
        activity.dismissLoading();
        assertFalse(shown.isShowing());
        assertNull(activity.loadingDialog);
    }

    @Test
    public void gridPaddingIsWiderForLargeMargin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ApplyVerifyActivity page = Robolectric.buildActivity(ApplyVerifyActivity.class).setup().get();

        // MainActivity's padding must exceed ApplyVerifyActivity's, and both must be above 0. Left
        // and right padding must be equal.
        int large = main.getContentContainer().getPaddingLeft();
        int small = page.getContentContainer().getPaddingLeft();
        assertTrue(small > 0);
        assertTrue(large > small);
        assertEquals(large, main.getContentContainer().getPaddingRight());
    }
}
