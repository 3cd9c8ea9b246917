/*
 * Thread that, once started, calls the activity's folder loading on this background thread.
 */
package app.ui.event;

import com.bradatro.htappfuture.test.FolderAty;

public class FolderLoadThread extends Thread {
    public final FolderAty activity;

    public FolderLoadThread(FolderAty activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        activity.loadFolders();
    }
}
