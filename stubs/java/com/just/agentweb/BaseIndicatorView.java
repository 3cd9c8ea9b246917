package com.just.agentweb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for com.just.agentweb.BaseIndicatorView (AgentWeb): the frame of a page-load
 * indicator. The web view's owner shows it when a page starts, gives it the progress and hides it
 * when the page is loaded; offerLayoutParams says how it sits above the page.
 */
public abstract class BaseIndicatorView extends FrameLayout {

    public BaseIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void show();

    public abstract void hide();

    public abstract void setProgress(int newProgress);

    public abstract FrameLayout.LayoutParams offerLayoutParams();
}
