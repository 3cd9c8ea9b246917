/*
 * Thread that, once started, calls the activity's folder refresh on this background thread.
 */
package app.ui.event;

import com.bradatro.htappfuture.test.FolderAty;

public class FolderRefreshThread extends Thread {
    public final FolderAty activity;

    public FolderRefreshThread(FolderAty activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        activity.refreshFolders();
    }
}
