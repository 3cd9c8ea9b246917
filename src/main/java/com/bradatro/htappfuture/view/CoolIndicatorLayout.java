/*
 * Supplies a thin progress bar for an AgentWeb page: a CoolIndicator with a gradient drawable is
 * built and added as the only child. show() makes the layout visible and starts the animation, and
 * hide() tells the indicator to complete.
 */
package com.bradatro.htappfuture.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.coolindicator.sdk.CoolIndicator;
import com.just.agentweb.AgentWebUtils;
import com.just.agentweb.BaseIndicatorView;
import com.bradatro.htappfuture.R;

public class CoolIndicatorLayout extends BaseIndicatorView {

    public CoolIndicator indicator = null;

    public CoolIndicatorLayout(Context context) {
        this(context, null);
    }

    public CoolIndicatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CoolIndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be an Activity, since it is cast before the indicator is created; any
        // other context throws ClassCastException.
        indicator = CoolIndicator.create((Activity) (context));
        // The getDrawable overload that takes a theme exists only from API 21, so older devices
        // use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            indicator.setProgressDrawable(context.getResources().getDrawable(R.drawable.cool_neon_theme_gradient, context.getTheme()));
        } else {
            indicator.setProgressDrawable(context.getResources().getDrawable(R.drawable.cool_neon_theme_gradient));
        }
        addView(indicator, offerLayoutParams());
    }

    @Override
    public void show() {
        this.setVisibility(VISIBLE);
        indicator.start();
    }

    @Override
    public void hide() {
        indicator.complete();
    }

    @Override
    public void setProgress(int newProgress) {
    }

    @Override
    public FrameLayout.LayoutParams offerLayoutParams() {
        // Full width and 3dp tall, converted to pixels for the current screen.
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AgentWebUtils.dp2px(getContext(), 3.0F));
    }
}
