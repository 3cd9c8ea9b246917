package e.d.c.a.a;

import android.content.Context;

/**
 * Stand-in for the Baidu OCR UI's CameraNativeHelper (named e.d.c.a.a.y in the code): a(context,
 * license, callback) starts the camera's native quality check. It needs the license the OCR token
 * gives (OCR.getLicense()); without one the callback gets 11 (license check failed).
 */
public class y {
    public interface a_2 {
        void a(int errorCode, Throwable e);
    }

    public static void a(Context context, String license, a_2 callback) {
        if (license == null) {
            callback.a(11, new IllegalStateException("no license"));
        }
    }
}
