/*
 * Thin wrappers over one private SharedPreferences file named by PREF_NAME. Writes use commit(),
 * which stores synchronously and returns whether it succeeded.
 */
package app.gesture.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpHelper {

    /**
     * Mutable static, so changing it moves all later reads and writes to a different preferences
     * file.
     */
    public static String PREF_NAME = "Demo";

    public static String getPrefString(Context context, String key) {
        // Yields null when the key has never been written.
        return getPrefString(context, key, null);
    }

    public static boolean putPrefString(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static String getPrefString(Context context, String key, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    public static boolean putPrefBoolean(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }
}
