/*
 * Controls all SDK logging through one shared level. Error calls print when the level is ERROR or
 * lower, and every other call prints only when the level is DEBUG or lower. The default of ERROR
 * therefore prints errors only, and setLogLevel changes the level for the whole process.
 */
package cn.com.lorvatix.sdk.hke.util.log;

import android.util.Log;

import java.util.Locale;

/**
 * The SDK's logging to logcat: errors at level ERROR and below, the rest at DEBUG and below.
 */
public final class LogConfig {

    private static int logLevel = Log.ERROR;

    private LogConfig() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static boolean isLoggable() {
        // Android's log levels rise from VERBOSE 2 and DEBUG 3 up to ERROR 6 and ASSERT 7. Setting
        // VERBOSE or DEBUG turns on debug output, while setting ASSERT silences even errors.
        return logLevel <= Log.DEBUG;
    }

    public static void log(String tag, String format, Object... args) {
        if (isLoggable()) {
            Log.d(tag, text(format, args));
        }
    }

    public static void log(String tag, Throwable error, String format, Object... args) {
        if (isLoggable()) {
            Log.d(tag, text(format, args), error);
        }
    }

    public static void error(Class<?> type, String message) {
        error(type.getSimpleName(), message);
    }

    public static void error(String tag, String message) {
        if (logLevel <= Log.ERROR) {
            Log.e(tag, message);
        }
    }

    public static void debug(Class<?> type, String message) {
        if (isLoggable()) {
            Log.d(type.getSimpleName(), message);
        }
    }

    public static void debug(Class<?> type, String message, Throwable error) {
        if (isLoggable()) {
            Log.d(type.getSimpleName(), message, error);
        }
    }

    private static String text(String format, Object[] args) {
        // With no arguments the text is returned as it is, so a '%' in a plain message is not
        // parsed. Locale.US keeps numbers formatted the same way on every device.
        return args.length == 0 ? format : String.format(Locale.US, format, args);
    }
}
