/*
 * Drives GestureActivity, which sets a pattern, and LoginLockActivity, which unlocks with it,
 * through real MotionEvents sent to the window's decor view. draw() turns point indices 0–8 of a
 * 3×3 grid into screen coordinates inside lock_view. The saved pattern and the "isopenpwd" flag
 * live in shared preferences, so what one activity stores is what the next one started in the same
 * test reads. The last test reaches the same state through MainAty's JavaScript bridge instead.
 */
package com.bradatro.htappfuture.gesturelock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bradatro.htappfuture.R;
import com.bradatro.htappfuture.main.JavascriptInterfaceImpl;
import com.bradatro.htappfuture.main.MainAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.gesture.util.GestureUtils;
import app.gesture.util.SpHelper;

/** The gesture screens, drawn on with touches through the window as a finger would. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    @Test
    public void drawingAPatternTwiceSetsItAndTurnsTheLockOn() {
        GestureActivity set = Robolectric.setupActivity(GestureActivity.class);
        draw(set, 3, 4, 5, 8);
        assertEquals("再次绘制解锁图案", tip(set));
        // After the first drawing, point 8 must already show the checked image; comparing constant
        // states checks which drawable it shows without comparing bitmaps.
        assertEquals(set.getResources().getDrawable(R.mipmap.shape_point_checked).getConstantState(),
                GestureActivity.getLockImages(set).get(8).getDrawable().getConstantState());
        // One drawing only records the pattern; the screen stays open for the second drawing.
        assertFalse(set.isFinishing());

        draw(set, 3, 4, 5, 8);
        assertTrue(set.isFinishing());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new int[]{3, 4, 5, 8}, GestureUtils.loadPassword(set));
        assertTrue(set.getSharedPreferences(SpHelper.PREF_NAME, 0).getBoolean("isopenpwd", false));
    }

    @Test
    public void aDifferentSecondPatternIsRefused() {
        GestureActivity set = Robolectric.setupActivity(GestureActivity.class);
        draw(set, 0, 1, 2);
        draw(set, 0, 1);
        assertEquals("与上一次绘制不一致，请重新绘制", tip(set));
        assertFalse(set.isFinishing());
        // A mismatch stores nothing, so no pattern is saved under "handpswd".
        assertNull(SpHelper.getPrefString(set, "handpswd"));
    }

    @Test
    public void unlockScreenCountsAWrongPatternAndAcceptsTheRightOne() {
        // A plain Activity serves only as the Context for saving pattern {6} before the lock
        // screen starts and reads it.
        GestureUtils.savePassword(Robolectric.setupActivity(Activity.class), new int[]{6});
        LoginLockActivity lock = Robolectric.setupActivity(LoginLockActivity.class);
        draw(lock, 0, 4, 8);
        // The pattern 0,4,8 is not {6}, so the tip reports the count of tries left and the screen
        // stays open.
        assertEquals("密码错误，还可以再输入4次", tip(lock));
        assertFalse(lock.isFinishing());

        draw(lock, 6);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void thePageSetsTheLockAndTurnsItOnAndOffForTheNextStart() {
        MainAty main = Robolectric.setupActivity(MainAty.class);
        JavascriptInterfaceImpl page = (JavascriptInterfaceImpl) shadowOf(main.webView).getJavascriptInterface("android");
        // With no pattern saved, starting MainAty opens no lock screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        page.setGestureLockOpenOrClose(true);
        // Turning the lock on before any pattern exists is refused with a toast.
        assertEquals("您还未设置手势密码", ShadowToast.getTextOfLatestToast());

        page.setGestureLock();
        assertEquals(GestureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        GestureActivity set = Robolectric.setupActivity(GestureActivity.class);
        draw(set, 0, 4, 8);
        draw(set, 0, 4, 8);
        // A fresh MainAty, started after the pattern was set twice, opens LoginLockActivity first.
        MainAty locked = Robolectric.setupActivity(MainAty.class);
        assertEquals(LoginLockActivity.class.getName(), shadowOf(locked).getNextStartedActivity().getComponent().getClassName());

        page.setGestureLockOpenOrClose(false);
        // Once the page turns the lock off, the next start opens nothing, although the pattern is
        // still saved.
        assertNull(shadowOf(Robolectric.setupActivity(MainAty.class)).getNextStartedActivity());
    }

    private static String tip(Activity activity) {
        return ((TextView) activity.findViewById(R.id.gesture_tip)).getText().toString();
    }

    /** Presses on the first point, slides through the others and lifts on the last. */
    private static void draw(Activity activity, int... points) {
        // The pointer is placed by window coordinates, so lock_view's offset in the window is
        // added to every point.
        View lockView = activity.findViewById(R.id.lock_view);
        int[] at = new int[2];
        lockView.getLocationInWindow(at);
        // One third of the width is used for both columns and rows, so this assumes lock_view is
        // square with the grid filling it.
        float cell = lockView.getWidth() / 3f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // Example: point 5 is column 5 % 3 = 2 and row 5 / 3 = 1, so it is touched at (at[0] +
            // 2.5·cell, at[1] + 1.5·cell), the centre of that cell.
            float x = at[0] + (points[i] % 3 + 0.5f) * cell;
            float y = at[1] + (points[i] / 3 + 0.5f) * cell;
            // Every event shares one down time, so the view sees a single gesture; a one-point
            // pattern gets DOWN and then UP at the same spot.
            touch(activity, down, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
            if (i == points.length - 1) {
                touch(activity, down, MotionEvent.ACTION_UP, x, y);
            }
        }
        // Work the screen posted, such as the tip update or finishing, runs here before the caller
        // asserts.
        shadowOf(activity.getMainLooper()).idle();
    }

    private static void touch(Activity activity, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        // Dispatching from the decor view lets normal hit-testing route the event to lock_view, as
        // a finger's touch would be routed.
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }
}
