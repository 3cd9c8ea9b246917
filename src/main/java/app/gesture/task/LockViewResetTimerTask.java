/*
 * Timer task that clears the lock view's pattern. Timer tasks run on the Timer's own thread, so
 * the redraw uses postInvalidate.
 */
package app.gesture.task;

import com.bradatro.htappfuture.gesturelock.widget.CustomLockView;

import java.util.TimerTask;

public class LockViewResetTimerTask extends TimerTask {
    public final CustomLockView lockView;

    public LockViewResetTimerTask(CustomLockView lockView) {
        this.lockView = lockView;
    }

    @Override
    public void run() {
        lockView.reset();
        lockView.postInvalidate();
    }
}
