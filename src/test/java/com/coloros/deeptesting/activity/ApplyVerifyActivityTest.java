/*
 * Drives ApplyVerifyActivity under Robolectric. It covers opening the page from MainActivity, the
 * toolbar and button it shows while checking, and when it asks AccountService to sign in. It also
 * covers what the page does on a cancelled sign-in and on a click of its button. signedOut clears
 * the static login fields and the AccountService counters before every test, because the tests
 * below read and change them. Steps that wait on a sign-in move the main looper forward one
 * second, which is longer than the 300 ms AccountService waits before it answers.
 */
package com.coloros.deeptesting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.coloros.deeptesting.R;
import com.coloros.deeptesting.utils.LoginHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import accountservice.AccountService;
import ui.ApplyVerifyFragment;

@RunWith(RobolectricTestRunner.class)
public class ApplyVerifyActivityTest {

    @Before
    public void signedOut() {
        LoginHelper.token = null;
        LoginHelper.deviceId = null;
        AccountService.userCancels = false;
        AccountService.signInRequests = 0;
    }

    @Test
    public void opensFromMainButtonShowsCheckingAndBackFinishes() {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and can be clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.open_apply_verify).performClick();
        // The click only records the intent. Robolectric does not launch the activity, so the page
        // is built from that intent below.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ApplyVerifyActivity.class.getName(), opened.getComponent().getClassName());

        ApplyVerifyActivity page = Robolectric.buildActivity(ApplyVerifyActivity.class, opened).setup().get();

        assertEquals("Apply for deep testing", page.toolbar.getTitle().toString());
        assertNotNull(page.toolbar.getNavigationIcon());
        assertTrue(page.getSupportFragmentManager()
                .findFragmentById(R.id.apply_verify_preferences_container) instanceof ApplyVerifyFragment);
        assertFalse(page.goOnButton.isEnabled());
        assertEquals("Checking qualification…", page.goOnButton.getText().toString());
        // The grid content must be padded at the top by exactly the app bar's height so it starts
        // below the bar. The height must be above 0 first, or the equality would hold for an empty
        // bar.
        assertTrue(page.appBarLayout.getHeight() > 0);
        assertEquals(page.appBarLayout.getHeight(), page.gridContentContainer.getPaddingTop());

        // The navigation button is an ImageButton child of the toolbar, and clicking it must
        // finish the page.
        for (int i = 0; i < page.toolbar.getChildCount(); i++) {
            if (page.toolbar.getChildAt(i) instanceof ImageButton) {
                page.toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(page.isFinishing());
    }

    @Test
    public void signsInOnceWhileRunningAndNotAtAllOffline() {
        ActivityController<ApplyVerifyActivity> controller = Robolectric.buildActivity(ApplyVerifyActivity.class).setup();
        // Pausing and resuming while the first sign-in is still pending must not start a second
        // one. The count stays 1 and loginInProgress stays true until AccountService answers.
        controller.pause().resume();
        assertEquals(1, AccountService.signInRequests);
        assertTrue(controller.get().loginInProgress);

        // AccountService posts its answer 300 ms later on the main looper. Idling one second
        // delivers it, which stores the token and clears the flag.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(LoginHelper.isLoggedIn());
        assertFalse(controller.get().loginInProgress);

        // With the token dropped and no active network, a new page must show the network dialog
        // instead of signing in, so the count is still 1 from the first page.
        LoginHelper.token = null;
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(ApplyVerifyActivity.class).setup();
        assertEquals(1, AccountService.signInRequests);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Connect to a network and try again.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void cancelledSignInReturnsToMainWhichSkipsItsOwnSignInOnce() {
        // With userCancels set, AccountService answers with null. The page then finishes and
        // starts MainActivity with skip_auto_login_once set.
        AccountService.userCancels = true;
        ApplyVerifyActivity page = Robolectric.buildActivity(ApplyVerifyActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(page.isFinishing());
        Intent home = shadowOf(page).getNextStartedActivity();
        assertTrue(home.getBooleanExtra("skip_auto_login_once", false));
        // A MainActivity opened with that extra makes no sign-in of its own, so the count stays at
        // the page's 1.
        Robolectric.buildActivity(MainActivity.class, home).setup();
        assertEquals(1, AccountService.signInRequests);

        // The skip holds for one launch only: a plain launch afterwards signs in again, which
        // gives 2.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(2, AccountService.signInRequests);
    }

    @Test
    public void buttonStatesAndReturnHome() {
        ApplyVerifyActivity page = Robolectric.buildActivity(ApplyVerifyActivity.class).setup().get();

        // Status 1 enables Continue and status 2 enables Return home. Status 7, which is neither,
        // puts the button back to its disabled checking state.
        page.updateButtonState(1);
        assertTrue(page.goOnButton.isEnabled());
        assertEquals("Continue", page.goOnButton.getText().toString());
        page.updateButtonState(7);
        assertFalse(page.goOnButton.isEnabled());
        assertEquals("Checking qualification…", page.goOnButton.getText().toString());
        page.updateButtonState(2);
        assertTrue(page.goOnButton.isEnabled());
        assertEquals("Return home", page.goOnButton.getText().toString());

        // In the return-home state, a click goes back to MainActivity with CLEAR_TOP and
        // SINGLE_TOP, leaves out the skip extra, and finishes the page.
        page.goOnButton.performClick();
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
        assertFalse(home.hasExtra("skip_auto_login_once"));
        assertTrue(page.isFinishing());
    }
}
