/*
 * Wraps one private SharedPreferences file for string reads and writes behind a process-wide
 * instance.
 */
package app.ui.layout;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {
    public static String PREF_NAME = "htappfuture";
    public SharedPreferences prefs = null;
    public static PreferencesHelper instance;

    public PreferencesHelper(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context opens the file, and contexts passed in later calls are ignored.
     */
    public static synchronized PreferencesHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesHelper(context);
        }
        return instance;
    }

    public void putString(String item, String data) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(item, data);
            // apply updates the in-memory copy at once and writes to disk in the background, so a
            // getString right after sees the new value.
            editor.apply();
        }
    }

    public String getString(String itemName) {
        return getString(itemName, "");
    }

    public String getString(final String itemName, String defaultValue) {
        String data = "";

        if (prefs != null) {
            // defaultValue comes back when the key is absent.
            data = prefs.getString(itemName, defaultValue);
        }

        return data;
    }
}
