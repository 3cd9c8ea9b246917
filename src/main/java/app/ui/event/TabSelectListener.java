/*
 * Keeps the folder pager in step with the tab bar by moving the pager to each newly selected tab.
 */
package app.ui.event;

import com.google.android.material.tabs.TabLayout;
import com.bradatro.htappfuture.test.FolderAty;

public class TabSelectListener implements TabLayout.OnTabSelectedListener {
    public final FolderAty activity;

    public TabSelectListener(FolderAty activity) {
        this.activity = activity;
    }

    // Switches the pager to the position of the given tab
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        FolderAty.getViewPager(activity).setCurrentItem(tab.getPosition());
    }

    /**
     * Reselecting a tab needs no pager change, since the pager already shows that page.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Leaving a tab needs no action, because the newly selected tab moves the pager.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }
}
