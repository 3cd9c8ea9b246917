package e.d.a.a.b.b;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Baidu speech demo core's CommonRecogParams (named e.d.a.a.b.b.b_2 in the code):
 * a(preferences) (fetch) gives the recognition parameters the settings hold.
 */
public class b_2 {
    public Map<String, Object> a(SharedPreferences preferences) {
        return new HashMap<String, Object>(preferences.getAll());
    }
}
