/*
 * Click handler that only rearranges the main activity's menu buttons through MenuAnimator, using
 * the button list the activity holds at tap time.
 */
package app.callback2;

import android.view.View;

import com.bradatro.htappfuture.main.MainAty;

import app.ui.layout.MenuAnimator;

/** 点击后重新排列菜单按钮 */
public class MainClickListener implements View.OnClickListener {
    public final MainAty activity;

    public MainClickListener(MainAty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MenuAnimator.arrangeMenuButtons(activity, MainAty.getMenuButtons(activity));
    }
}
