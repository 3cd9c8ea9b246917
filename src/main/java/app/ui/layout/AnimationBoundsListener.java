/*
 * Created by MenuAnimator.slideView for each slide. It marks the view busy while the animation
 * runs and, at the end, makes the translation its real layout position.
 */
package app.ui.layout;

import android.view.View;
import android.view.animation.Animation;

/*
Moves the view to its translated position when the slide animation ends
and sets its visibility at start and end
*/

public final class AnimationBoundsListener implements Animation.AnimationListener {
    /**
     * Sets the visibility used while the animation runs.
     */
    public final boolean showAtStart;
    public final View view;
    public final float toX;
    public final float fromX;
    public final float toY;
    public final float fromY;
    /**
     * Sets the visibility after the view has been moved.
     */
    public final boolean visibleAtEnd;

    public AnimationBoundsListener(boolean showAtStart, View view, float toX, float fromX, float toY, float fromY, boolean visibleAtEnd) {
        this.showAtStart = showAtStart;
        this.view = view;
        this.toX = toX;
        this.fromX = fromX;
        this.toY = toY;
        this.fromY = fromY;
        this.visibleAtEnd = visibleAtEnd;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (showAtStart) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
        // Tag "-1" makes slideView ignore further slide requests for this view until the animation
        // ends.
        view.setTag("-1");
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A TranslateAnimation moves only the drawing, so the view is laid out again shifted by
        // the delta; with left 300, fromX 0 and toX -140, the new left is 160 and the size is
        // kept.
        view.clearAnimation();
        int l = view.getLeft() + (int) (toX - fromX);
        int t = view.getTop() + (int) (toY - fromY);
        int w = view.getWidth();
        int h = view.getHeight();
        view.layout(l, t, l + w, t + h);
        if (visibleAtEnd) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
        // Tag "1" lets slideView animate this view again.
        view.setTag("1");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
