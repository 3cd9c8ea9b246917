/*
 * Static entry point for error logs: it formats the message and, if the current sink accepts
 * ERROR, hands it to that sink. The sink starts as the logcat logger and can be replaced through
 * setDelegate.
 */
package com.lorvatix.mobile.hke.logging;

import android.util.Log;

import com.lorvatix.mobile.hke.internal.Checks;

public class LoggerHub {

    public static LogDelegate sink = LogcatLogger.getInstance();

    public static String tagOf(Class<?> clazz) {
        return clazz.getSimpleName();
    }

    public static String formatMessage(String message, Object... args) {
        // A null Locale means no localization is applied to the format.
        return String.format(null, message, args);
    }

    public static void setDelegate(LogDelegate delegate) {
        Checks.checkNotNull(delegate, "LoggingDelegate must not be null");

        sink = delegate;
    }

    public static void logError(Class<?> clazz, String message, Object... args) {
        if (sink.isLoggable(Log.ERROR))
            sink.log(tagOf(clazz), formatMessage(message, args));
    }
}
