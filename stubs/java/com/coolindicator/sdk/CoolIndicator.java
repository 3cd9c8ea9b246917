package com.coolindicator.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

/**
 * Stand-in for com.coolindicator.sdk.CoolIndicator (not served by Maven Central). A horizontal
 * progress bar: start shows it and lets the progress creep towards 90% while the page loads;
 * complete runs it to 100% and then hides it.
 */
public class CoolIndicator extends ProgressBar {
    public static final int MAX = 100;

    public ObjectAnimator animator;

    public CoolIndicator(Activity activity) {
        super(activity, null, android.R.attr.progressBarStyleHorizontal);
        setMax(MAX);
        setVisibility(GONE);
    }

    public static CoolIndicator create(Activity activity) {
        return new CoolIndicator(activity);
    }

    public void start() {
        cancel();
        setProgress(0);
        setVisibility(VISIBLE);
        animator = ObjectAnimator.ofInt(this, "progress", 0, MAX * 9 / 10);
        animator.setDuration(8000);
        animator.setInterpolator(new DecelerateInterpolator(2));
        animator.start();
    }

    public void complete() {
        cancel();
        animator = ObjectAnimator.ofInt(this, "progress", getProgress(), MAX);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }
        });
        animator.start();
    }

    private void cancel() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
    }
}
