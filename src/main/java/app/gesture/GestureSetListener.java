/*
 * Handles the drawn pattern while a gesture lock is being set on GestureActivity. In step 0 it
 * highlights the drawn dots, prompts for a second drawing and resets the lock view. In step 1 it
 * saves the pattern, turns gesture lock on and closes the activity. A failed match shows a red
 * retry prompt. The step value is read from the activity, never changed here.
 */
package app.gesture;

import android.widget.Toast;

import com.bradatro.htappfuture.R;
import com.bradatro.htappfuture.gesturelock.GestureActivity;
import com.bradatro.htappfuture.gesturelock.widget.CustomLockView;

import app.gesture.util.GestureUtils;

public class GestureSetListener implements CustomLockView.OnLockListener {
    public final GestureActivity activity;

    public GestureSetListener(GestureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(int[] password) {
        // Stored before the step check, so in step 1 the value saved is the second drawing.
        GestureActivity.setPattern(activity,  password);
        if (GestureActivity.getStep(activity) == 0) {
            for (int i=0; i<password.length; ++i) {
                // Each pattern entry is an index into the activity's dot images, marking that dot
                // as checked.
                GestureActivity.getLockImages(activity).get(password[i]).setImageDrawable(activity.getResources().getDrawable(R.mipmap.shape_point_checked));
            }
            GestureActivity.getTipView(activity).setText("再次绘制解锁图案");
            GestureActivity.getTipView(activity).setTextColor(activity.getResources().getColor(R.color.white));
            GestureActivity.resetLockView(activity);
        } else if (GestureActivity.getStep(activity) == 1) {
            GestureUtils.savePassword(activity, GestureActivity.getPattern(activity));
            GestureUtils.setGestureEnabled(activity, true);
            Toast.makeText(activity, "设置成功", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    @Override
    public void onError() {
        GestureActivity.getTipView(activity).setText("与上一次绘制不一致，请重新绘制");
        GestureActivity.getTipView(activity).setTextColor(activity.getResources().getColor(R.color.holo_red));
    }
}
