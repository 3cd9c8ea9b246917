/*
 * Runs on the main thread to look up the resumed activity and publish it through
 * ActivityUtils.currentActivity. It then wakes the thread waiting in getTopActivity; the field is
 * written before notifyAll, so the waiter reads it after waking.
 */
package keepalive.active;

import android.content.Context;

import keepalive.util.ErrorLogger;

public final class ActivityFetchRunnable implements Runnable {
    public final Object lock;
    public final Context context;
    public ActivityFetchRunnable(Context context, Object lock) {
        this.context = context;
        this.lock = lock;
    }

    @Override
    public final void run() {
        try {
            ActivityUtils.currentActivity = ActivityUtils.findResumedActivity();
            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Throwable throwable) {
            ErrorLogger.log();
        }
    }
}
