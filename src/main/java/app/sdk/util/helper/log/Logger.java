/*
 * Writes to Android's log under the fixed tag app.sdk. debug runs String.format first, so a bad
 * format string throws before anything is logged.
 */
package app.sdk.util.helper.log;

import android.util.Log;

public class Logger {
    public static final String TAG = "app.sdk";

    public static void debug(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
