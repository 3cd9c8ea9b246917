package app.ui.event;

import com.google.android.material.tabs.TabLayout;
import com.bradatro.htappfuture.test.FolderAty;

/**
 * Keeps the pager in step with the tab bar; the other two callbacks do nothing.
 */
public class TabSelectListener implements TabLayout.c_2 {
    public final FolderAty activity;

    public TabSelectListener(FolderAty activity) {
        this.activity = activity;
    }

    // Switches the pager to the position of the given tab
    @Override
    public void b(TabLayout.e_2 tab) {
        FolderAty.getViewPager(activity).setCurrentItem(tab.c());
    }

    @Override
    public void a(TabLayout.e_2 tab) {

    }

    @Override
    public void c(TabLayout.e_2 tab) {

    }
}
