/*
 * On click, if MainAty has a current panel, it enables the panel settings, refreshes the panel
 * controller and lays out the menu buttons again through MenuAnimator, in that order. It then logs
 * the external cache directory path.
 */
package app.callback2;

import android.view.View;

import com.bradatro.htappfuture.main.MainAty;

import app.ui.layout.MenuAnimator;
import app.ui.layout.Logger2;

/** 点击监听，结束时记录外部缓存目录路径 */
public class RefreshClickListener implements View.OnClickListener {
    public final MainAty activity;

    public RefreshClickListener(MainAty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Panel work runs only when a current panel exists; the cache path is logged in every
        // case.
        if (MainAty.getCurrentPanel(activity) != null) {
            MainAty.getPanelSettings(activity).setEnabled(true);
            MainAty.getPanelController(activity).refresh();
            MenuAnimator.arrangeMenuButtons(activity, MainAty.getMenuButtons(activity));
        }
        Logger2.log("path", activity.getExternalCacheDir().getAbsolutePath());
    }
}
