/*
 * initialize keeps the application context, not the one passed in, so an Activity given here is
 * not held. Until then the field is null.
 */
package app.sdk.util.helper;

import android.content.Context;

/**
 * Keeps the application context the SDK was initialized with.
 */
public class ContextUtils {
    public static Context applicationContext;

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
