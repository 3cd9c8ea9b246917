/*
 * Receives results from the OPPO push service. Only registration is acted on; the other status
 * callbacks are empty.
 */
package app.callback2;

import android.content.Context;
import android.content.SharedPreferences;

import com.heytap.msp.push.callback.ICallBackResultService;
import com.bradatro.htappfuture.main.MainAty;

/** OPPO 推送注册回调 */
public class OppoPushCallback implements ICallBackResultService {
    public final MainAty activity;

    public OppoPushCallback(MainAty activity) {
        this.activity = activity;
    }

    @Override
    public void onRegister(int responseCode, String registerID) {
        // A code of 0 is the only case handled, so any other code leaves the stored ID as it was.
        if (responseCode == 0) {
            SharedPreferences settings = activity.getSharedPreferences("oppo_push", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("registerID", registerID);
            // commit writes synchronously and replaces any earlier registerID in the oppo_push
            // preferences file.
            editor.commit();
        }
    }

    @Override
    public void onUnRegister(int responseCode) {
    }

    @Override
    public void onSetPushTime(int responseCode, String pushTime) {
    }

    @Override
    public void onGetPushStatus(int responseCode, int status) {
    }

    @Override
    public void onGetNotificationStatus(int responseCode, int status) {
    }
}
