/*
 * Writes every message at error level, with "-->" prefixed to both tag and text, unless the static
 * enabled flag is cleared.
 */
package app.ui.layout;

import android.util.Log;

public class Logger2 {

    public static boolean enabled = true;

    public static void log(final String tag, final String text) {
        if (!enabled) return;
        Log.e("-->"+tag, "-->"+text);
    }
}
