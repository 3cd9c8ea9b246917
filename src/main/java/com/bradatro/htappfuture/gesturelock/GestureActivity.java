/*
 * Lets the user set a gesture pattern by drawing it twice on a lock view, with nine preview dots
 * shown above the view. The static accessors expose the pattern, step, preview images and tip to
 * code outside the class, such as the GestureSetListener that is built with this screen.
 * resetLockView moves from the first drawing to the confirmation drawing.
 */
package com.bradatro.htappfuture.gesturelock;

import android.content.Context;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradatro.htappfuture.R;
import com.bradatro.htappfuture.base.BaseAty;
import com.bradatro.htappfuture.gesturelock.widget.CustomLockView;

import java.util.ArrayList;
import java.util.List;

import app.gesture.GestureSetListener;
import app.gesture.task.LockViewResetTask;

/**
 * 功能：设置手势密码（绘制两次，一致后保存）
 */
public class GestureActivity extends BaseAty {

    private final List<ImageView> lockImages = new ArrayList<>();
    private TextView tipView;
    private CustomLockView lockView;
    private int[] pattern;
    /**
     * step is 0 while the first pattern is drawn, and 1 once resetLockView has moved to
     * confirmation. Nothing here sets it back to 0.
     */
    private int step;

    public static void setPattern(GestureActivity activity, int[] pattern) {
        activity.pattern = pattern;
    }

    public static int[] getPattern(GestureActivity activity) {
        return activity.pattern;
    }

    public static int getStep(GestureActivity activity) {
        return activity.step;
    }

    public static List<ImageView> getLockImages(GestureActivity activity) {
        return activity.lockImages;
    }

    public static TextView getTipView(GestureActivity activity) {
        return activity.tipView;
    }

    /**
     * 第一次绘制完成：进入确认步骤，第二次须与第一次一致
     */
    public static void resetLockView(GestureActivity activity) {
        // initView must have run first, because lockView is set there. pattern must also be set
        // first, because it is handed to the lock view as the pattern to match.
        activity.step = 1;
        activity.lockView.setPassword(activity.pattern);
        // run is called directly, so the reset happens on the calling thread before this method
        // returns.
        new LockViewResetTask(activity.lockView).run();
    }

    @Override
    public int getLayoutId() {
        return R.layout.aty_gesture;
    }

    @Override
    public void initView(Context context) {
        tipView = findViewById(R.id.gesture_tip);
        GridLayout previews = findViewById(R.id.gesture_previews);
        // The nine previews are created in order, so list index i is the i-th preview dot in the
        // grid.
        for (int i = 0; i < 9; i++) {
            ImageView image = new ImageView(context);
            image.setImageResource(R.mipmap.shape_point_normal);
            image.setPadding(4, 4, 4, 4);
            previews.addView(image);
            lockImages.add(image);
        }
        lockView = findViewById(R.id.lock_view);
        lockView.setOnLockListener(new GestureSetListener(this));
    }
}
