/*
 * Single lifecycle listener, registered through ActiveManager while active, that turns activity
 * resumes and stops into provider calls. Each event is posted to BackgroundWorker as an
 * ActiveTrigger, so the cross-process call never runs on the main thread. A resume sends the
 * foreground trigger and a stop sends the background one; other lifecycle events are ignored.
 */
package keepalive.active;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import keepalive.Trace;
import keepalive.util.ErrorLogger;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks{
    /**
     * Volatile so that the double-checked getInstance publishes a fully built object. Register and
     * unregister must pass this same instance for the pair to match.
     */
    public static volatile ActivityLifecycleListener instance;

    public static ActivityLifecycleListener getInstance() {
        if (instance == null) {
            synchronized (ActivityLifecycleListener.class) {
                if (instance == null) {
                    instance = new ActivityLifecycleListener();
                }
            }
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            Trace.log();
            if (activity == null) {
                return;
            }
            // false selects triggerActive.
            triggerActivity(activity, false);
        } catch (Throwable throwable) {
            ErrorLogger.log();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Trace.log();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        try {
            Trace.log();
            if (activity == null) {
                return;
            }
            // true selects triggerBgActive, so leaving an activity is reported as background.
            triggerActivity(activity, true);
        } catch (Throwable throwable) {
            ErrorLogger.log();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Passes the application context so the queued trigger does not hold the activity. getInstance
     * is called first so the worker thread and handler exist before posting.
     */
    public final void triggerActivity(Activity activity, boolean background) {
        try {
            Trace.log();
            if (activity == null) {
                return;
            }
            Context context = activity.getApplicationContext();
            BackgroundWorker.getInstance();
            BackgroundWorker.post(new ActiveTrigger(this, context, background));
        } catch (Throwable throwable) {
            ErrorLogger.log();
        }
    }
}
