/*
 * Makes a floating action button draggable across the screen and carries a group of attached
 * buttons with it. Dragging works only while every attached button is hidden; otherwise touches
 * pass through to normal handling. Each move shifts the view by the raw pointer change since the
 * previous event, clamps it inside the screen, and lays the attached buttons out at the same
 * bounds. On release, a total displacement of 20 pixels or more consumes the event, so a drag is
 * not also taken as a click.
 */
package com.bradatro.htappfuture.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.ui.layout.ScreenUtils;

import java.util.ArrayList;

public class FloatingDraftButton extends FloatingActionButton implements View.OnTouchListener {
    /**
     * Raw pointer position of the previous event, so each move applies only the step since then.
     */
    public int lastRawX;
    public int lastRawY;
    /**
     * Drag limits, read once at construction from the screen width and usable height.
     */
    public final int maxRight;
    public final int maxBottom;
    /**
     * Raw position at press time, compared with the release position to tell a drag from a tap.
     */
    public int downRawX;
    public int downRawY;

    public FloatingDraftButton(Context context) {
        this(context, null);
    }

    public FloatingDraftButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingDraftButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxRight = ScreenUtils.getScreenWidth(context);
        maxBottom = ScreenUtils.getUsableHeight(context);
        setOnTouchListener(this);
    }

    public ArrayList<FloatingActionButton> buttons = new ArrayList<>();

    public final void layoutButtons(int l, int t, int r, int b) {
        for (FloatingActionButton button : buttons) {
            button.layout(l, t, r, b);
        }
    }

    public void addButton(FloatingActionButton button) {
        buttons.add(button);
    }

    public boolean allButtonsHidden() {
        for (FloatingActionButton button : buttons) {
            if (button.getVisibility() == View.VISIBLE) {
                return false;
            }
        }
        return true;
    }
    
    public int getButtonSize() {
    	return buttons.size();
    }
    
    public ArrayList<FloatingActionButton> getButtons() {
    	return buttons;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event to the view's own handling, so clicks still work while
        // buttons are shown.
        if (!allButtonsHidden()) {
            return false;
        }
        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                downRawX = lastRawX;
                downRawY = lastRawY;
                break;
            case MotionEvent.ACTION_MOVE:
                //移动中动态设置位置
                int dx = (int) event.getRawX() - lastRawX;
                int dy = (int) event.getRawY() - lastRawY;
                int left = v.getLeft() + dx;
                int bottom = v.getBottom() + dy;
                int right = v.getRight() + dx;
                int top = v.getTop() + dy;
                //左侧边界检测
                if (left < 0) {
                    // Pinning keeps the width: with left at -10 and width 56, the view becomes 0
                    // to 56.
                    right = v.getWidth();
                    left = 0;
                }
                //上方边界检测
                if (top < 0) {
                    bottom = v.getHeight();
                    top = 0;
                }
                //右侧边界检测
                if (right > maxRight) {
                    right = maxRight;
                    // With maxRight 1080, width 56 and right at 1090, the view moves to 1024 to
                    // 1080.
                    left = maxRight - v.getWidth();
                }
                //底部边界检测
                if (bottom > maxBottom) {
                    bottom = maxBottom;
                    top = maxBottom - v.getHeight();
                }
                //改变imageView在parent view中的位置
                v.layout(left, top, right, bottom);
                layoutButtons(left, top, right, bottom);
                // Stored after the move so the next delta is measured from this event, not from
                // the press.
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                //重绘
                v.postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                //位移距离，可用此判断是否触发了点击事件
                int distance = Math.abs((int) event.getRawX() - downRawX) + Math.abs((int) event.getRawY() - downRawY);
                Log.e("DIstance", "" + distance);
                if (Math.abs(distance) >= 20) {
                    // Consuming the up event stops the view's own click from firing after a drag.
                    result = true;
                }
                break;
        }

        return result;
    }
}
