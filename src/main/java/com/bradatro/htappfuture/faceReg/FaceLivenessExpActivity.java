/*
 * Runs the liveness screen and reuses FaceDetectExpActivity.saveBestImage, so the caller reads the
 * same file and result codes whichever screen ran.
 */
package com.bradatro.htappfuture.faceReg;

import com.baidu.idl.face.platform.ui.FaceLivenessActivity;

import java.util.HashMap;

/**
 * 活体检测：通过后最佳人脸图片同样保存到 DCIM/image.dat，成功返回 RESULT_OK
 */
public class FaceLivenessExpActivity extends FaceLivenessActivity {

    @Override
    public void onDetectCompletion(boolean success, String message, HashMap<String, String> base64ImageMap) {
        FaceDetectExpActivity.saveBestImage(this, success, base64ImageMap);
    }
}
