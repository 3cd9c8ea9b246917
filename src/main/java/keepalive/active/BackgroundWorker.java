/*
 * Lazily started single background-priority HandlerThread with a Handler on its looper; it runs
 * queued work such as provider trigger calls off the caller's thread. getInstance and getHandler
 * take the class lock before ensureStarted, so concurrent first calls still create only one
 * thread.
 */
package keepalive.active;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import keepalive.util.ErrorLogger;

public class BackgroundWorker extends HandlerThread {
    public static BackgroundWorker instance;
    public static Handler handler;
    public BackgroundWorker() {
        super("BackgroundThread", Process.THREAD_PRIORITY_BACKGROUND);
    }

    public static BackgroundWorker getInstance() {
        synchronized (BackgroundWorker.class) {
            ensureStarted();
            return instance;
        }
    }

    public static void ensureStarted() {
        try {
            if (instance == null) {
                instance = new BackgroundWorker();
                instance.start();
                // getLooper blocks until the new thread has prepared its looper, so the handler is
                // bound to the running thread.
                handler = new Handler(instance.getLooper());
            }
        } catch (Throwable e) {
            ErrorLogger.log();
        }
    }

    public static Handler getHandler() {
        synchronized (BackgroundWorker.class) {
            ensureStarted();
            return handler;
        }
    }

    /**
     * Errors from posting are logged; the runnable itself runs later on the worker thread.
     */
    public static void post(Runnable r) {
        try {
            getHandler().post(r);
        } catch (Throwable throwable) {
            ErrorLogger.log();
        }
    }
}
