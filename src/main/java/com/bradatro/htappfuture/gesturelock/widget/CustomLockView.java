/*
 * Provides a 3x3 pattern lock view. onSizeChanged places nine points, and onTouchEvent appends
 * each point the finger reaches to selected, in the order it was reached. On release, complete()
 * turns the selection into indices (row * 3 + column), compares them with password and calls the
 * listener. onDraw paints from the shared fields selected, drawing, error, moveX and moveY, so
 * every touch ends with invalidate(). A single resetRunnable is posted on the main-looper handler
 * to clear the result later, and both are exposed through static getters.
 */
package com.bradatro.htappfuture.gesturelock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.gesture.model.LockPoint;
import app.gesture.task.LockViewResetTask;
import app.gesture.task.LockViewResetTimerTask;
import app.gesture.util.GestureUtils;

/**
 * 手势九宫格：手指划过的点（0-8，按行编号）组成图案，抬起时与设置的密码比较，
 * 一致（或未设置密码）回调 onComplete，不一致回调 onError 并减少剩余次数，次数为 0 后不再接受绘制。
 * 画出的图案停留 1 秒后清除，下一次按下时立即清除。
 */
public class CustomLockView extends View {

    public interface OnLockListener {
        void onComplete(int[] password);

        void onError();
    }

    /**
     * Indexed 0-8 in row order and filled only by onSizeChanged, so the array holds nulls until
     * the view has been laid out.
     */
    private final LockPoint[] points = new LockPoint[9];
    /**
     * The list order is the pattern order, and the contains check in onTouchEvent keeps each point
     * in it at most once.
     */
    private final List<LockPoint> selected = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One instance is reused for every delayed post, and it is exposed with the handler through
     * the static getters.
     */
    private final Runnable resetRunnable = new LockViewResetTimerTask(this);
    private OnLockListener onLockListener;
    private int[] password;
    // -1: 不限次数
    private int errorTimes = -1;
    /**
     * moveX and moveY keep the last touch position so onDraw can draw the line that follows the
     * finger.
     */
    private float radius, moveX, moveY;
    /**
     * drawing is true from press to release, and error stays true after a mismatch so onDraw keeps
     * the red colour until reset().
     */
    private boolean drawing, error;

    public CustomLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6);
    }

    public static Handler getHandler(CustomLockView view) {
        return view.handler;
    }

    public static Runnable getResetRunnable(CustomLockView view) {
        return view.resetRunnable;
    }

    public void setOnLockListener(OnLockListener onLockListener) {
        this.onLockListener = onLockListener;
    }

    public void setPassword(int[] password) {
        this.password = password;
    }

    public void setErrorTimes(int errorTimes) {
        this.errorTimes = errorTimes;
    }

    public int getErrorTimes() {
        return errorTimes;
    }

    /**
     * Clears the state only and does not call invalidate(), so the screen changes only on the next
     * redraw.
     */
    public void reset() {
        selected.clear();
        drawing = false;
        error = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Makes the view square using the smaller side, e.g. 1080x1500 becomes 1080x1080, so the
        // three cells per row are as tall as they are wide.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Example: w = 900 gives cell = 300 and radius = 75, so point 0 is at (150,150), point 4
        // at (450,450) and point 8 at (750,750).
        float cell = w / 3f;
        radius = cell / 4;
        for (int i = 0; i < 9; i++) {
            LockPoint point = new LockPoint((i % 3 + 0.5f) * cell, (i / 3 + 0.5f) * cell);
            point.row = i / 3;
            point.column = i % 3;
            points[i] = point;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When no tries are left, every touch is consumed and ignored. With -1 this never happens,
        // because complete() only decrements positive counts.
        if (errorTimes == 0) {
            return true;
        }
        moveX = event.getX();
        moveY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new press clears the previous pattern at once instead of waiting for the
                // delayed reset.
                new LockViewResetTask(this).run();
                drawing = true;
            // ACTION_DOWN has no break and falls through, so a point under the finger at the
            // moment of the press is selected too.
            case MotionEvent.ACTION_MOVE:
                for (LockPoint point : points) {
                    // Only points whose centre is within radius of the current touch are added. A
                    // fast swipe that never comes near a middle point leaves it out.
                    if (GestureUtils.isWithinRadius(point.posX, point.posY, radius, moveX, moveY) && !selected.contains(point)) {
                        selected.add(point);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                // A press and release that hit no point report nothing, so the listener never
                // receives an empty pattern.
                if (!selected.isEmpty()) {
                    complete();
                }
                break;
        }
        invalidate();
        return true;
    }

    private void complete() {
        // Example: top-left, centre, then bottom-right gives rows/columns (0,0), (1,1), (2,2), so
        // the pattern is [0, 4, 8].
        int[] pattern = new int[selected.size()];
        for (int i = 0; i < pattern.length; i++) {
            pattern[i] = selected.get(i).row * 3 + selected.get(i).column;
        }
        // Posted for both outcomes, so the drawing clears 1000 ms later whether it was accepted or
        // not.
        handler.postDelayed(resetRunnable, 1000);
        // A null or empty password accepts any non-empty pattern. Otherwise Arrays.equals needs
        // the same length and the same order, so [0,4,8] does not match [8,4,0].
        if (password == null || password.length == 0 || Arrays.equals(password, pattern)) {
            // The listener must be set before the first release, because this call has no null
            // check.
            onLockListener.onComplete(pattern);
        } else {
            // With a limit of 5, the fifth mismatch brings the count to 0 and onTouchEvent then
            // ignores all input. A count of -1 is left as it is.
            if (errorTimes > 0) {
                errorTimes--;
            }
            error = true;
            onLockListener.onError();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Selected circles are filled in the state colour, and the rest are drawn as light-grey
        // outlines.
        int color = error ? Color.RED : Color.rgb(0x33, 0x99, 0xff);
        for (LockPoint point : points) {
            paint.setStyle(selected.contains(point) ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(selected.contains(point) ? color : Color.LTGRAY);
            canvas.drawCircle(point.posX, point.posY, radius, paint);
        }
        paint.setColor(color);
        // Joins consecutive selected points in selection order, so n points give n - 1 segments.
        for (int i = 1; i < selected.size(); i++) {
            drawLine(canvas, selected.get(i - 1), selected.get(i));
        }
        // Only while the finger is down, one more segment runs from the last selected point to the
        // current touch position.
        if (drawing && !selected.isEmpty()) {
            drawLine(canvas, selected.get(selected.size() - 1), new LockPoint(moveX, moveY));
        }
    }

    private void drawLine(Canvas canvas, LockPoint from, LockPoint to) {
        // Draws a horizontal segment of the true length, then rotates the canvas about the start
        // point by calcAngle so the segment ends at the target. save/restore keeps the rotation
        // from affecting later drawing.
        float length = (float) Math.hypot(to.posX - from.posX, to.posY - from.posY);
        canvas.save();
        canvas.rotate(GestureUtils.calcAngle(from, to), from.posX, from.posY);
        canvas.drawLine(from.posX, from.posY, from.posX + length, from.posY, paint);
        canvas.restore();
    }
}
