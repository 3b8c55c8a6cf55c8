/*
 * Drives the app end to end against a local server. It writes the preference first, so every
 * request goes to that server. It then shows the home page, the apply page started by its button,
 * and the home page again after the continue button is pressed. Requests run on the repository's
 * worker thread, so waits poll the main looper instead of idling it once. Nothing is asserted; the
 * printed screen texts are the output.
 */
package com.coloros.deeptesting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.coloros.deeptesting.activity.ApplyVerifyActivity;
import com.coloros.deeptesting.activity.MainActivity;
import com.coloros.deeptesting.mvp.model.DeepTestingRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import deeptestingserver.DeepTestingServer;

/**
 * Starts the app under Robolectric, its host: `mvn -B test -Dtest=AppStart`. It starts the
 * deep-testing server stand-in and points the app's server setting at it, launches MainActivity,
 * lets the main looper run, and prints the texts that each screen shows; it presses the button on
 * MainActivity and then the page's button, and hosts the pages they start.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        DeepTestingServer server = DeepTestingServer.start(0, 1);
        // commit writes synchronously, so the setting is in place before any page sends a request.
        RuntimeEnvironment.getApplication().getSharedPreferences(DeepTestingRepository.PREFS, Context.MODE_PRIVATE)
                .edit().putString(DeepTestingRepository.PREF_SERVER_URL, server.url()).commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the main-thread work posted for the next two seconds before the first print.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        print(main.get());

        main.get().findViewById(R.id.open_apply_verify).performClick();
        // Robolectric records started activities but does not launch them, so the recorded intent
        // is built into a new controller here.
        ApplyVerifyActivity page = Robolectric.buildActivity(ApplyVerifyActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        // Waits until goOnButton is enabled. await returns after its limit even if that never
        // happens, and the test carries on.
        await(() -> page.goOnButton.isEnabled());
        print(page);

        page.goOnButton.performClick();
        // Waits for the page to finish, then delivers the intent it started to the existing
        // MainActivity, which goes through onNewIntent and its sign-in check.
        await(page::isFinishing);
        Intent home = shadowOf(page).getNextStartedActivity();
        main.newIntent(home);
        print(main.get());
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds, while requests run on their own thread.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20ms, about five seconds. It returns silently on timeout, so the
        // condition may still be false afterwards.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Buttons print in brackets, with a disabled mark when needed; other text views print
            // their text as it is.
            System.out.println(view instanceof Button
                    ? "[" + ((TextView) view).getText() + (view.isEnabled() ? "]" : "] (disabled)")
                    : ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
