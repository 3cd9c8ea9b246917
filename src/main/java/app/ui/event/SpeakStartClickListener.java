/*
 * Click handler that starts speech input. It checks the record-audio, network-state and
 * storage-write permissions, then either asks the activity to request them or opens
 * BaiduASRDigitalDialog for a result.
 */
package app.ui.event;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.bradatro.htappfuture.test.SpeakTestAty;

public class SpeakStartClickListener implements View.OnClickListener {
    public final SpeakTestAty activity;

    public SpeakStartClickListener(SpeakTestAty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int audioPermission = androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        int networkStatePermission = androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_NETWORK_STATE);
        int storagePermission = androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // If any one of the three permissions is missing, this branch runs.
        if (audioPermission != PackageManager.PERMISSION_GRANTED || networkStatePermission != PackageManager.PERMISSION_GRANTED || storagePermission != PackageManager.PERMISSION_GRANTED) {
            // From Android 6.0 on, a missing permission sends the user to the activity's
            // permission request instead of the dialog; on older versions permissions are granted
            // at install, so the dialog opens anyway.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                SpeakTestAty.checkPermissions(activity);

            } else {
                Intent recoDialogIntent = new Intent(activity, BaiduASRDigitalDialog.class);
                recoDialogIntent.putExtra("BaiduASRDigitalDialog_theme", 16777217);
                // The result comes back to the activity's onActivityResult under request code
                // 1103.
                activity.startActivityForResult(recoDialogIntent, 1103);
            }
        } else {
            Intent recoDialogIntent = new Intent(activity, BaiduASRDigitalDialog.class);
            recoDialogIntent.putExtra("BaiduASRDigitalDialog_theme", 16777217);
            activity.startActivityForResult(recoDialogIntent, 1103);
        }
    }
}
