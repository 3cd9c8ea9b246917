/*
 * Static checks: hasPermission asks whether the calling process or this app holds a permission,
 * and isEmpty treats null and "" alike but counts " " as non-empty.
 */
package app.sdk.util.helper;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utility {
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
