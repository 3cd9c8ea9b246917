/*
 * Animates the child buttons of a floating draft button. When all are hidden, it rotates the main
 * button to 225 degrees and slides the children out into a circle, a row or a column, depending on
 * the free room around it. Otherwise it rotates the button back and slides every child onto it
 * while fading them out. All moves go through slideView, whose AnimationBoundsListener makes each
 * move real and uses the view tag to block overlapping slides.
 */
package app.ui.layout;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bradatro.htappfuture.view.FloatingDraftButton;

import java.util.ArrayList;
import java.util.Random;

public class MenuAnimator {
    /**
     * Offsets are in pixels relative to the view's current spot, and times are in milliseconds. A
     * view that should end hidden gets the move and a full fade in one set with the same duration
     * and start offset.
     */
    public static void slideView(View view, float fromX, float toX, float fromY, float toY, long duration, long offset, boolean showAtStart, boolean visibleAtEnd) {
        // A view still animating is tagged "-1"
        if (view.getTag() != null && "-1".equals(view.getTag().toString())) {
            // The request is dropped, not queued, so a tap during a running slide does nothing to
            // that view.
            return;
        }
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(duration);
        animation.setStartOffset(offset);
        animation.setAnimationListener(new AnimationBoundsListener(showAtStart, view, toX, fromX, toY, fromY, visibleAtEnd));
        if (visibleAtEnd) {
            view.startAnimation(animation);
        } else {
            // The true argument makes the set share one interpolator among its children.
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setDuration(duration);
            animationSet.setStartOffset(offset);
            animationSet.addAnimation(animation);
            animationSet.addAnimation(new AlphaAnimation(1F, 0F));
            view.startAnimation(animationSet);
        }
    }

    /**
     * Needs laid-out views: it reads the main button's bounds and the screen size to measure the
     * free room on each side.
     */
    public static void arrangeMenuButtons(Context context, FloatingDraftButton menuButton) {
        int buttonNumber = menuButton.getButtonSize();
        if (buttonNumber == 0) {
            return;
        }
        int left = menuButton.getLeft();
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int right = screenWidth - menuButton.getRight();
        int up = menuButton.getTop();
        int down = ScreenUtils.getScreenHeight(context) - menuButton.getBottom();
        int buttonSize = menuButton.getWidth();
        // steady is the distance from the main button to the first position, and on is the spacing
        // between neighbours; a 120 px button gives steady 140 and on 150.
        int steady = 7 * buttonSize / 6;
        int on = 5 * buttonSize / 4;
        ArrayList<FloatingActionButton> buttonList = menuButton.getButtons();
        if (menuButton.allButtonsHidden()) {
            rotateView(menuButton, 0, 225);
            if (left >= steady && right >= steady && up >= steady && down >= steady) {
                // Enough room on every side: spread the buttons on a circle
                double theta = 360D / buttonNumber;
                Random randomGenerator = new Random();
                // Starts at a random angle in [0, 180); with 4 buttons theta is 90, so a start of
                // 30 gives 30, 120, 210 and 300 degrees, each steady pixels away.
                int initialAngle = randomGenerator.nextInt(180);
                for (int i = 0; i < buttonNumber; i++) {
                    FloatingActionButton button = buttonList.get(i);
                    double degree = initialAngle + i * theta;
                    slideView(button, 0, steady * ((float) Math.cos(Math.toRadians(degree))), 0, steady * ((float) Math.sin(Math.toRadians(degree))), 500, 0, true, true);
                }
            } else if (buttonNumber * on < screenWidth && (up > down * 3 || down > up * 3)) {
                // Row above or below the button, filled to the left first, then to the right
                int leftBoundary = left / on;
                // Button 0 sits straight above or below, buttons 1 to leftBoundary go leftward on
                // px apart, and the next ones go rightward up to rightBoundary; with 4 buttons, 2
                // left slots and 1 right slot, offsets are 0, -150, -300 and +150.
                int rightBoundary = right / on;
                if (up >= steady && down >= steady) {
                    // With room on both sides, the row goes to the side with more room, and ties
                    // go below.
                    if (up <= down) {
                        FloatingActionButton button = buttonList.get(0);
                        slideView(button, 0, 0, 0, steady, 500, 0, true, true);
                        for (int i = 1; i <= leftBoundary && i < buttonNumber; i++) {
                            button = buttonList.get(i);
                            slideView(button, 0, -on * i, 0, steady, 500, 0, true, true);
                        }
                        for (int i = 1; i <= rightBoundary && i < buttonNumber - leftBoundary; i++) {
                            button = buttonList.get(i + leftBoundary);
                            slideView(button, 0, on * i, 0, steady, 500, 0, true, true);
                        }
                    } else {
                        FloatingActionButton button = buttonList.get(0);
                        slideView(button, 0, 0, 0, -steady, 500, 0, true, true);
                        for (int i = 1; i <= leftBoundary && i < buttonNumber; i++) {
                            button = buttonList.get(i);
                            slideView(button, 0, -on * i, 0, -steady, 500, 0, true, true);
                        }
                        for (int i = 1; i <= rightBoundary && i < buttonNumber - leftBoundary; i++) {
                            button = buttonList.get(i + leftBoundary);
                            slideView(button, 0, on * i, 0, -steady, 500, 0, true, true);
                        }
                    }
                } else if (up >= steady) {
                    FloatingActionButton button = buttonList.get(0);
                    slideView(button, 0, 0, 0, -steady, 500, 0, true, true);
                    for (int i = 1; i <= leftBoundary && i < buttonNumber; i++) {
                        button = buttonList.get(i);
                        slideView(button, 0, -on * i, 0, -steady, 500, 0, true, true);
                    }
                    for (int i = 1; i <= rightBoundary && i < buttonNumber - leftBoundary; i++) {
                        button = buttonList.get(i + leftBoundary);
                        slideView(button, 0, on * i, 0, -steady, 500, 0, true, true);
                    }
                } else if (down >= steady) {
                    FloatingActionButton button = buttonList.get(0);
                    slideView(button, 0, 0, 0, steady, 500, 0, true, true);
                    for (int i = 1; i <= leftBoundary && i < buttonNumber; i++) {
                        button = buttonList.get(i);
                        slideView(button, 0, -on * i, 0, steady, 500, 0, true, true);
                    }
                    for (int i = 1; i <= rightBoundary && i < buttonNumber - leftBoundary; i++) {
                        button = buttonList.get(i + leftBoundary);
                        slideView(button, 0, on * i, 0, steady, 500, 0, true, true);
                    }
                }
            } else {
                // Column beside the button, split between above and below
                int upBoundary = up / on;
                int totalBoundary = down / on + upBoundary;
                // No button moves when the slots above and below, plus the one beside, can't hold
                // them all; 6 buttons with totalBoundary 4 stop here.
                if (totalBoundary + 1 < buttonNumber) {
                    return;
                }
                // Splits buttons 1 to n-1 by the room above. With 2 slots up, 6 in total and 5
                // buttons, upNumber is 2*4/6 = 1 and downNumber is 3; with no slots, both are 0.
                int upNumber = totalBoundary == 0 ? 0 : upBoundary * (buttonNumber - 1) / totalBoundary;
                int downNumber = buttonNumber - 1 - upNumber;
                // The column goes left if there is room, otherwise right, and if neither side has
                // room no button moves. Button 0 stays level with the main button, and upNumber
                // then downNumber buttons stack on px apart.
                if (left >= steady) {
                    FloatingActionButton button = buttonList.get(0);
                    slideView(button, 0, -steady, 0, 0, 500, 0, true, true);
                    for (int i = 1; i <= upNumber && i < buttonNumber; i++) {
                        button = buttonList.get(i);
                        slideView(button, 0, -steady, 0, -on * i, 500, 0, true, true);
                    }
                    for (int i = 1; i <= downNumber && i < buttonNumber - upNumber; i++) {
                        button = buttonList.get(i + upNumber);
                        slideView(button, 0, -steady, 0, on * i, 500, 0, true, true);
                    }
                } else if (right >= steady) {
                    FloatingActionButton button = buttonList.get(0);
                    slideView(button, 0, steady, 0, 0, 500, 0, true, true);
                    for (int i = 1; i <= upNumber && i < buttonNumber; i++) {
                        button = buttonList.get(i);
                        slideView(button, 0, steady, 0, -on * i, 500, 0, true, true);
                    }
                    for (int i = 1; i <= downNumber && i < buttonNumber - upNumber; i++) {
                        button = buttonList.get(i + upNumber);
                        slideView(button, 0, steady, 0, on * i, 500, 0, true, true);
                    }
                }
            }
        } else {
            rotateView(menuButton, 225, 0);
            for (FloatingActionButton button : buttonList) {
                // Each button slides from its current spot to the main button's left and top,
                // ending invisible; a button at left 160 moves by +140 to a main left of 300.
                slideView(button, 0, left - button.getLeft(), 0, up - button.getTop(), 500, 0, true, false);
            }
        }
    }

    /**
     * Rotates about the view's centre over 500 ms with acceleration. fillAfter holds the final
     * angle, so an open menu stays at 225 degrees until the collapse turns it back to 0, and
     * clearAnimation first stops any rotation still running.
     */
    public static void rotateView(View view, int fromDeg, int endDeg) {
        view.clearAnimation();
        float px = view.getWidth() / 2F;
        float py = view.getHeight() / 2F;
        RotateAnimation rotate = new RotateAnimation(fromDeg, endDeg, px, py);
        rotate.setDuration(500);
        rotate.setInterpolator(new AccelerateInterpolator());
        rotate.setFillAfter(true);
        view.startAnimation(rotate);
    }
}
