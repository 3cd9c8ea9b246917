/*
 * Shows the gesture unlock screen: the layout's lock view gets the saved gesture password and five
 * allowed failures, and a LoginLockListener built from this activity and that view receives its
 * results.
 */
package com.bradatro.htappfuture.gesturelock;

import android.content.Context;
import android.widget.TextView;

import com.bradatro.htappfuture.R;
import com.bradatro.htappfuture.base.BaseAty;
import com.bradatro.htappfuture.gesturelock.widget.CustomLockView;

import app.gesture.LoginLockListener;
import app.gesture.util.GestureUtils;

/**
 * 功能：手势解锁（与保存的手势密码比较，最多错 5 次）
 */
public class LoginLockActivity extends BaseAty {

    private TextView tipView;

    /**
     * Static accessor that gives code outside the activity, which holds only the activity, the tip
     * text view found in initView.
     */
    public static TextView getTipView(LoginLockActivity activity) {
        return activity.tipView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.aty_login_lock;
    }

    @Override
    public void initView(Context context) {
        tipView = findViewById(R.id.gesture_tip);
        CustomLockView lockView = findViewById(R.id.lock_view);
        lockView.setPassword(GestureUtils.loadPassword(this));
        lockView.setErrorTimes(5);
        lockView.setOnLockListener(new LoginLockListener(this, lockView));
    }
}
