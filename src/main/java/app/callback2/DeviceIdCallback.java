/*
 * Receives the Techain result or error for MainAty. A non-empty info string is stored through
 * MainAty.setTechainInfo. The result code then goes to DeviceIdResultTask, or the failure to
 * DeviceIdFailureTask, both run on the activity's UI thread.
 */
package app.callback2;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.techain.ac.Callback;
import com.bradatro.htappfuture.main.MainAty;

/** Techain 结果回调 */
public class DeviceIdCallback extends Callback {

    public final MainAty activity;

    public DeviceIdCallback(MainAty activity) {
        this.activity = activity;
    }

    /**
     * objects[0] must be a Pair of code and info; the cast is unchecked. Empty info is not stored,
     * so any earlier value stays.
     */
    @Override
    public Object onEnd(Object... objects) {
        Pair<Integer, String> result = (Pair<Integer, String>) objects[0];
        // Unboxing throws a NullPointerException if the pair's code is null.
        int code = result.first;
        String info = result.second;
        if (!TextUtils.isEmpty(info)) {
            MainAty.setTechainInfo(info);
        }
        // Both result and error switch to the UI thread before touching the activity.
        activity.runOnUiThread(new DeviceIdResultTask(this, code));
        return null;
    }

    @Override
    public Object onError(Object... objects) {
        // Nothing is stored on error, so an earlier Techain value stays.
        activity.runOnUiThread(new DeviceIdFailureTask(this));
        return null;
    }
}
