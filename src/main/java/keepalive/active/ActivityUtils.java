/*
 * Decides whether an activity is really in front of the user, and finds the current top activity.
 * isVisibleToUser chains the checks: screen on, keyguard not locked, no WebView, SurfaceView or
 * TextureView in the content tree, and window not covered or in multi-window. A check that fails
 * or throws leaves the answer false. The top activity comes from the process's ActivityThread
 * through reflection. It is read on the calling thread, or below API 18 on the main thread with a
 * timed wait, and handed back through currentActivity.
 */
package keepalive.active;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.util.ArrayMap;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import keepalive.Trace;
import keepalive.util.ErrorLogger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class ActivityUtils {
    /**
     * Hand-off slot between ActivityFetchRunnable and getTopActivity; it is reset to null after
     * each read so a stale activity is not returned next time.
     */
    public static Activity currentActivity;
    /**
     * Checks run in order and stop at the first that fails. For example, with the screen on and
     * unlocked but a TextureView in the layout, the result is false and the cover check never
     * runs.
     */
    public static boolean isVisibleToUser(Activity activity) {
        boolean visible = false;
        if (activity == null) {
            return visible;
        }
        try {
            Context context = activity.getApplicationContext();
            if (isScreenOn(context)) {
                if (!isKeyguardLocked(context)) {
                    if (!hasVideoInActivity(context, activity)) {
                        if (!isActivityCovered(activity)) {
                            visible = true;
                        }
                    }
                }
            }
            new StringBuilder().append(visible);
            Trace.log();
        } catch (Throwable e) {
            ErrorLogger.log();
        }
        return visible;
    }

    public static boolean isScreenOn(Context context) {
        boolean on = false;
        try {
            // A failed service lookup leaves the result false.
            on = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
            new StringBuilder().append(on);
            Trace.log();
        } catch (Throwable e) {
            ErrorLogger.log();
        }
        return on;
    }

    public static boolean isKeyguardLocked(Context context) {
        if (context == null) {
            return false;
        }
        boolean locked = false;
        try {
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // isKeyguardLocked exists from API 16; older releases use
            // inKeyguardRestrictedInputMode instead. A null context counts as not locked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                locked = km.isKeyguardLocked();
            } else {
                locked = km.inKeyguardRestrictedInputMode();
            }
            new StringBuilder().append(locked);
            Trace.log();
        } catch (Throwable e) {
            ErrorLogger.log();
        }
        return locked;
    }

    /**
     * Walks the first child of the content frame, the root of the layout the activity set. If the
     * lookup throws, for example with no content view, the method returns true, which makes
     * isVisibleToUser false.
     */
    public static boolean hasVideoInActivity(Context context, Activity activity) {
        if (activity != null) {
            try {
                ViewGroup contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                return hasVideoView(context, (ViewGroup) contentView.getChildAt(0));
            } catch (Throwable throwable) {
                ErrorLogger.log();
            }
        }
        return true;
    }

    /**
     * Depth-first search that returns true at the first WebView, SurfaceView or TextureView at any
     * depth. It returns false only if the whole subtree has none, and an exception counts as a
     * found view.
     */
    public static boolean hasVideoView(Context context, ViewGroup viewGroup) {
        try {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                if (childView instanceof WebView) {
                    return true;
                }

                if (childView instanceof SurfaceView || childView instanceof TextureView) {
                    return true;
                }

                if (childView instanceof ViewGroup) {
                    boolean result = hasVideoView(context, (ViewGroup) childView);
                    if (result) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Throwable throwable) {
            ErrorLogger.log();
            return true;
        }
    }

    /**
     * Before API 24 there is no multi-window call, so the result is false. A null activity or a
     * failed call counts as multi-window.
     */
    public static boolean isInMultiWindow(Activity activity) {
        boolean result = true;
        if (activity == null) {
            return true;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result = activity.isInMultiWindowMode();
            } else {
                result = false;
            }
        } catch (Throwable throwable) {
            ErrorLogger.log();
        }
        return result;
    }

    /**
     * Multi-window is treated as covered without measuring. Example: a decor height of 1920 gives
     * 1920*2/3 = 1280, so a visible frame bottom of 1280 or more is not covered, while an overlay
     * pulling it to 1000 is covered. A null activity or an exception leaves covered true.
     */
    public static boolean isActivityCovered(Activity activity) {
        boolean covered = true;
        if (activity == null) {
            return covered;
        }

        try {
            boolean multiWindow = isInMultiWindow(activity);
            if (multiWindow) {
                return covered;
            }
            int height = activity.getWindow().getDecorView().getHeight();
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // covered unless the visible frame reaches at least two thirds of the decor height
            if (height * 2/3 <= rect.bottom) {
                covered = false;
            }
            new StringBuilder().append(covered);
            Trace.log();
        } catch (Throwable throwable) {
            ErrorLogger.log();
        }
        return covered;
    }

    // reads ActivityThread.mActivities by reflection and returns the first activity that is not stopped
    public static Activity findResumedActivity() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            // currentActivityThread is static, so the receiver argument is ignored; the call
            // returns this process's ActivityThread.
            Object currentActivityThread = activityThreadClass.getMethod("currentActivityThread").invoke(activityThreadClass);
            Field mActivities = activityThreadClass.getDeclaredField("mActivities");
            mActivities.setAccessible(true);

            Class<?> activityClientRecordClz = null;
            // The record class is found by matching part of its name among the nested classes.
            Class<?>[] clazzArr = activityThreadClass.getDeclaredClasses();
            for (Class<?> clazz : clazzArr) {
                if (clazz.getName().contains("ActivityClientRecord")) {
                    activityClientRecordClz = clazz;
                    break;
                }
            }

            Map<Object, Object> activities = null;
            // From API 19 the map is an ArrayMap and before that a HashMap; both are used as a
            // Map, so the loop below is the same for either.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                activities = (ArrayMap) mActivities.get(currentActivityThread);
            } else {
                activities = (HashMap) mActivities.get(currentActivityThread);
            }

            if (activityClientRecordClz == null) {
                return null;
            }

            // When several records are not stopped, map order decides: the first one met is
            // returned.
            for (Object activityRecord:activities.values()) {
                Field stoppedField = activityClientRecordClz.getDeclaredField("stopped");
                stoppedField.setAccessible(true);
                boolean stopped = ((Boolean) stoppedField.get(activityRecord)).booleanValue();
                if (!stopped) {
                    Field activityField = activityClientRecordClz.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }

            return null;
        } catch (Throwable e) {
            ErrorLogger.log();
            return null;
        }
    }

    /**
     * Returns null when no record is unstopped, the wait times out or anything throws. The finally
     * block clears currentActivity again on every exit path, including exceptions.
     */
    public static Activity getTopActivity(Context context) {
        Activity topActivity = null;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // below API 18 the lookup runs on the main thread; wait up to one second for it
                final Object lock = new Object();
                // The lock is held before posting, so the runnable's notifyAll cannot run before
                // wait starts. If this is called on the main thread, the posted runnable cannot
                // run until the wait ends, so after one second the result is null.
                synchronized (lock) {
                    new Handler(context.getMainLooper()).post(new ActivityFetchRunnable(context, lock));
                    lock.wait(1000L);
                    topActivity = currentActivity;
                    currentActivity = null;
                }
            } else {
                topActivity = findResumedActivity();
            }
        } catch (Throwable throwable) {
            ErrorLogger.log();
        } finally {
            currentActivity = null;
        }
        return topActivity;
    }
}
