/*
 * Runnable that drops any pending post of the view's reset runnable, clears the pattern and
 * requests a redraw.
 */
package app.gesture.task;

import com.bradatro.htappfuture.gesturelock.widget.CustomLockView;

public class LockViewResetTask implements Runnable {
    public final CustomLockView lockView;

    public LockViewResetTask(CustomLockView lockView) {
        this.lockView = lockView;
    }

    @Override
    public void run() {
        // Removing the pending callback keeps a second, delayed reset from running after this one.
        CustomLockView.getHandler(lockView).removeCallbacks(CustomLockView.getResetRunnable(lockView));
        lockView.reset();
        lockView.postInvalidate();
    }
}
