package keepalive.util;

import android.util.Log;

/**
 * Stand-in for the Baidu Techain SDK's error log. keepalive/'s catch blocks call it without the
 * exception, so it logs where it was called from.
 */
public class ErrorLogger {
    public static void log() {
        Log.w("techain", "error in " + new Throwable().getStackTrace()[1]);
    }
}
