/*
 * Handler for folder-screen messages on its looper: code 1 redraws the folders, code 2 closes the
 * loading dialog and finishes the activity with an OK result, and other codes are ignored.
 */
package app.ui.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.bradatro.htappfuture.test.FolderAty;

public class FolderMessageHandler extends Handler {
    public final FolderAty activity;

    public FolderMessageHandler(FolderAty activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 1:
                FolderAty.updateFolders(activity);
                break;
            case 2:
                FolderAty.getLoadingDialog(activity).dismiss();
                // The caller gets RESULT_OK with a "success" extra before the activity closes.
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("success", "success"));
                activity.finish();
                break;
            default:
                break;
        }
    }
}
