/*
 * Thin static wrappers over android.util.Log, one level each. log and logHex write at verbose,
 * while info and debug write at their own levels. error, logError and logException write at error,
 * and logException also writes the throwable's stack trace.
 */
package com.lorvatix.mobile.ulantoolkit.util;

import android.content.Context;
import android.util.Log;

/**
 * The toolkit's log, written to logcat. Usable before init, since CodeException logs as it is built.
 */
public class LogUtil {
    /**
     * Logcat needs no setup: kept for callers that initialise the log with the app's context.
     */
    public static void init(Context context) {
    }

    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }

    /**
     * The text is logged as given; nothing is converted to hex here.
     */
    public static void logHex(String tag, String hex) {
        Log.v(tag, hex);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable t) {
        Log.i(tag, msg, t);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logException(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
