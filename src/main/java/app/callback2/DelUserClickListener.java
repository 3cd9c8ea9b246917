/*
 * Click handler that forwards any tap to delUserinfo on the JavaScript interface held by the main
 * activity, whichever view was clicked.
 */
package app.callback2;

import android.view.View;

import com.bradatro.htappfuture.main.MainAty;

/** 删除用户信息点击 */
public class DelUserClickListener implements View.OnClickListener {
    public final MainAty activity;

    public DelUserClickListener(MainAty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainAty.getJsInterface(activity).delUserinfo();
    }
}
