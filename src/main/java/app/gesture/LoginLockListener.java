/*
 * Reacts to unlock attempts on the login lock screen: a matching pattern just closes the activity.
 * On a wrong pattern it shows, in red, how many tries the lock view still allows.
 */
package app.gesture;

import com.bradatro.htappfuture.R;
import com.bradatro.htappfuture.gesturelock.LoginLockActivity;
import com.bradatro.htappfuture.gesturelock.widget.CustomLockView;

public class LoginLockListener implements CustomLockView.OnLockListener {
    public final LoginLockActivity activity;
    public final CustomLockView lockView;

    public LoginLockListener(LoginLockActivity activity, CustomLockView lockView) {
        this.activity = activity;
        this.lockView = lockView;
    }

    @Override
    public void onComplete(int[] password) {
        activity.finish();
    }

    @Override
    public void onError() {
        // When the remaining count is zero no message is set, leaving the tip text unchanged.
        if (lockView.getErrorTimes() > 0) {
            LoginLockActivity.getTipView(activity).setText("密码错误，还可以再输入" + lockView.getErrorTimes() + "次");
            LoginLockActivity.getTipView(activity).setTextColor(activity.getResources().getColor(R.color.holo_red));
        }
    }
}
