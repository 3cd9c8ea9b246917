/*
 * Click handler that first rearranges the main activity's menu buttons and then opens SpeakTestAty
 * from that activity.
 */
package app.callback2;

import android.content.Intent;
import android.view.View;

import com.bradatro.htappfuture.main.MainAty;
import com.bradatro.htappfuture.test.SpeakTestAty;

import app.ui.layout.MenuAnimator;

/** 打开语音测试页面的点击监听 */
public class SpeakTestClickListener implements View.OnClickListener {
    public final MainAty activity;

    public SpeakTestClickListener(MainAty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MenuAnimator.arrangeMenuButtons(activity, MainAty.getMenuButtons(activity));
        activity.startActivity(new Intent(activity, SpeakTestAty.class));
    }
}
