/*
 * Checks under Robolectric what ColorSlideDeleteAnimation does to a view laid out at 300 by 120
 * when given the arguments 300, 40 and 120. After a second of main-looper time, the width must be
 * 40, the height 0, and onAnimationEnd must have been called exactly once.
 */
package com.calvofen.support.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ColorSlideDeleteAnimationTest {

    @Test
    public void slidesToWidthCollapsesHeightAndEndsOnce() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(300, 120));
        // A one-element array lets the anonymous subclass increment the count.
        final int[] ends = {0};
        new ColorSlideDeleteAnimation(view, 300, 40, 120) {
            @Override
            public void onAnimationEnd() {
                ends[0]++;
            }
        }.start();

        // Runs the main-looper work due within one second, so the animation can reach its end.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(40, view.getLayoutParams().width);
        assertEquals(0, view.getLayoutParams().height);
        assertEquals(1, ends[0]);
    }
}
