/*
 * Fixes the start-up order of the plain screens, so a subclass only has to supply a layout and
 * bind its views. initWindow and initData are optional hooks that do nothing by default.
 */
package com.bradatro.htappfuture.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the plain screens: onCreate runs initWindow (before the content exists, for window
 * features), sets the layout of getLayoutId, then initView to bind the views, then initData.
 */
public abstract class BaseAty extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow(savedInstanceState);
        // setContentView must come before initView, because findViewById finds nothing until the
        // layout has been set.
        setContentView(getLayoutId());
        initView(this);
        initData(savedInstanceState);
    }

    public abstract int getLayoutId();

    public abstract void initView(Context context);

    public void initData(Bundle savedInstanceState) {
    }

    public void initWindow(Bundle savedInstanceState) {
    }
}
