/*
 * Checks that a CoolIndicatorLayout's indicator is 3 dp tall, becomes visible with its animator
 * running on show, and after hide plus one second of main-looper time sits at progress 100 and is
 * GONE.
 */
package com.bradatro.htappfuture.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CoolIndicatorLayoutTest {

    @Test
    public void showStartsTheBarThenHideRunsItOutAndHidesIt() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CoolIndicatorLayout layout = new CoolIndicatorLayout(activity);
        // 3 dp in pixels, rounded the way an int layout height is: a density of 1.0 gives 3 and
        // 2.75 gives 8.25, which rounds to 8.
        assertEquals(Math.round(3 * activity.getResources().getDisplayMetrics().density),
                layout.indicator.getLayoutParams().height);

        layout.show();
        assertEquals(View.VISIBLE, layout.indicator.getVisibility());
        assertTrue(layout.indicator.animator.isRunning());

        layout.hide();
        // One second of looper time lets the finishing animation started by hide run to its end.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(100, layout.indicator.getProgress());
        assertEquals(View.GONE, layout.indicator.getVisibility());
    }
}
