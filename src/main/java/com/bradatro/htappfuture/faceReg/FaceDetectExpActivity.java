/*
 * Runs the face detection screen and, when detection completes, passes the result to
 * saveBestImage. FaceLivenessExpActivity uses the same method, so both screens leave behind the
 * same file and result codes.
 */
package com.bradatro.htappfuture.faceReg;

import android.app.Activity;
import android.os.Environment;
import android.util.Base64;

import com.baidu.idl.face.platform.ui.FaceDetectActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 人脸采集：检测到的最佳人脸图片保存到 DCIM/image.dat（getMotoHeadPhoto 读取），成功返回 RESULT_OK
 */
public class FaceDetectExpActivity extends FaceDetectActivity {

    @Override
    public void onDetectCompletion(boolean success, String message, HashMap<String, String> base64ImageMap) {
        saveBestImage(this, success, base64ImageMap);
    }

    public static void saveBestImage(Activity activity, boolean success, HashMap<String, String> base64ImageMap) {
        // The result starts as cancelled, so a failed detection, a missing bestImage or a failed
        // write all return RESULT_CANCELED.
        activity.setResult(Activity.RESULT_CANCELED);
        if (success && base64ImageMap.get("bestImage") != null) {
            // Every success overwrites the same file in the app's external DCIM folder, so only
            // the latest face is kept.
            File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DCIM), "image.dat");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(Base64.decode(base64ImageMap.get("bestImage"), Base64.NO_WRAP));
                activity.setResult(Activity.RESULT_OK);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // finish runs on every path, so the screen always closes once detection completes.
        activity.finish();
    }
}
