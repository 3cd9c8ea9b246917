package keepalive.util;

import android.content.Context;

/** Stand-in for the Baidu Techain SDK's context setup: keeps the application context its parts use. */
public class ContextInitializer {
    public static Context context;

    public static void init(Context context) {
        ContextInitializer.context = context.getApplicationContext();
    }
}
