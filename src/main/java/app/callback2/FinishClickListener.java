/*
 * Click handler that, when the main activity has a JavaScript interface, calls its finish and then
 * rearranges the menu buttons. With no interface, the tap does nothing.
 */
package app.callback2;

import android.view.View;

import com.bradatro.htappfuture.main.MainAty;

import app.ui.layout.MenuAnimator;

/** 调用 JS 接口 finish 的点击监听 */
public class FinishClickListener implements View.OnClickListener {
    public final MainAty activity;

    public FinishClickListener(MainAty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (MainAty.getJsInterface(activity) != null) {
            MainAty.getJsInterface(activity).finish();
            MenuAnimator.arrangeMenuButtons(activity, MainAty.getMenuButtons(activity));
        }
    }
}
