/*
 * Click listener for the menu toggle that flips the main activity's floating menu between open and
 * closed. It keeps the toggle image and the stored open flag in step with the menu view.
 */
package app.callback2;

import android.view.View;

import com.bradatro.htappfuture.R;
import com.bradatro.htappfuture.main.MainAty;

import app.ui.layout.MenuAnimator;

public class ToggleClickListener implements View.OnClickListener {
    public final MainAty activity;

    public ToggleClickListener(MainAty mainAty) {
        this.activity = mainAty;
    }

    @Override
    public void onClick(View view) {
        // Button positions are rearranged on every click, before the open flag is read, whether
        // the menu then opens or closes.
        MenuAnimator.arrangeMenuButtons(activity, MainAty.getMenuButtons(activity));
        if (MainAty.isMenuOpen(activity)) {
            MainAty.getMenuToggleImage(activity).setImageResource(R.mipmap.open);
            MainAty.getMenuView(activity).close();
            MainAty.setMenuOpen(activity, false);
            return;
        }
        MainAty.getMenuToggleImage(activity).setImageResource(R.mipmap.shut);
        MainAty.setMenuOpen(activity, true);
        MainAty.getMenuView(activity).open();
    }
}
