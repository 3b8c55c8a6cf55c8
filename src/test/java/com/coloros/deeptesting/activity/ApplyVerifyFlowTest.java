/*
 * Runs ApplyVerifyActivity end to end against a local DeepTestingServer. Before each test the
 * server's URL is written into the repository's preferences and a token is set, so no sign-in is
 * needed. checkedPage waits until the qualification check has enabled the button. The tests then
 * compare the button text and the result rows the page fills from the server's answers. stop shuts
 * the server down and turns the id service back on for later tests.
 */
package com.coloros.deeptesting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.id.impl.IdProviderImpl;
import com.coloros.deeptesting.AppStart;
import com.coloros.deeptesting.R;
import com.coloros.deeptesting.mvp.model.DeepTestingRepository;
import com.coloros.deeptesting.utils.DeviceUtils;
import com.coloros.deeptesting.utils.LoginHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import deeptestingserver.DeepTestingServer;

@RunWith(RobolectricTestRunner.class)
public class ApplyVerifyFlowTest {

    private DeepTestingServer server;

    @Before
    public void signedInAgainstServer() throws Exception {
        // Port 0 takes a free port, and 1 is the lowest appVersion the server accepts.
        server = DeepTestingServer.start(0, 1);
        RuntimeEnvironment.getApplication().getSharedPreferences(DeepTestingRepository.PREFS, Context.MODE_PRIVATE)
                .edit().putString(DeepTestingRepository.PREF_SERVER_URL, server.url()).commit();
        // The server treats the part before the first dot as the account, so every test here
        // applies as account-1.
        LoginHelper.token = "account-1.token";
        // The guid is reset so each test starts without a value left by an earlier one.
        DeviceUtils.guid = null;
    }

    @After
    public void stop() {
        server.stop();
        IdProviderImpl.serviceAvailable = true;
    }

    private static ApplyVerifyActivity checkedPage() throws InterruptedException {
        ApplyVerifyActivity page = Robolectric.buildActivity(ApplyVerifyActivity.class).setup().get();
        // The button is enabled in both the continue and the return-home state, so this waits for
        // either outcome of the check.
        AppStart.await(() -> page.goOnButton.isEnabled());
        return page;
    }

    private static String text(ApplyVerifyActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void qualifiesAppliesThenSecondRunShowsEarlierApplication() throws Exception {
        ApplyVerifyActivity page = checkedPage();
        assertEquals("Continue", page.goOnButton.getText().toString());
        assertEquals("Device model supported: yes", text(page, R.id.item_model));

        // Continue sends the application, with the loading dialog up while it runs. On success the
        // dialog is dismissed, the page finishes and MainActivity is started.
        page.goOnButton.performClick();
        assertTrue(page.loadingDialog.isShowing());
        AppStart.await(page::isFinishing);
        assertNull(page.loadingDialog);
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // A second page for the same device and account finds the recorded application. The server
        // reports duplicateApplication and applyStatus 1, so the page offers only Return home and
        // puts the status in its reason.
        ApplyVerifyActivity again = checkedPage();
        assertEquals("Return home", again.goOnButton.getText().toString());
        assertEquals("No earlier application: no", text(again, R.id.item_application));
        assertEquals("An application was already made from this device and account (status 1).",
                text(again, R.id.reason));
    }

    @Test
    public void failedApplicationShowsDialogAndPageStays() throws Exception {
        ApplyVerifyActivity page = checkedPage();
        // Stopping the server after the check makes only the apply request fail. The page must
        // dismiss the loading dialog, show the network error dialog and stay open.
        server.stop();

        page.goOnButton.performClick();
        AppStart.await(() -> page.loadingDialog == null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Connect to a network and try again.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(page.isFinishing());
    }

    @Test
    public void unidentifiedDeviceOrServerDownEndsWithReturnHomeAndReason() throws Exception {
        // With getGUID throwing, the request carries an empty udid, and the server reports an
        // empty udid as an unsupported model.
        IdProviderImpl.serviceAvailable = false;
        ApplyVerifyActivity unsupported = checkedPage();
        assertEquals("Return home", unsupported.goOnButton.getText().toString());
        assertEquals("Device model supported: no", text(unsupported, R.id.item_model));
        assertEquals("This device does not meet the conditions above.", text(unsupported, R.id.reason));

        // With the server down, the check itself fails and the reason row shows the network
        // message instead.
        server.stop();
        ApplyVerifyActivity offline = checkedPage();
        assertEquals("Return home", offline.goOnButton.getText().toString());
        assertEquals("Connect to a network and try again.", text(offline, R.id.reason));
    }
}
