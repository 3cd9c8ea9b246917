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
    public void onRegister(int i, String s) {
        // Only code 0 saves the registration ID; other codes are ignored. commit writes
        // synchronously and replaces any earlier ID.
        if (i == 0) {
            SharedPreferences settings = activity.getSharedPreferences("oppo_push", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("registerID", s);
            editor.commit();
        }
    }

    /**
     * The remaining callbacks are left empty.
     */
    @Override
    public void onUnRegister(int i) {
    }

    @Override
    public void onSetPushTime(int i, String s) {
    }

    @Override
    public void onGetPushStatus(int i, int i1) {
    }

    @Override
    public void onGetNotificationStatus(int i, int i1) {
    }
}
