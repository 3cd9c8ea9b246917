package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;

/**
 * Stand-in for the Baidu face SDK's detection screen (com.baidu.idl.face.platform.ui
 * .FaceDetectActivity; the SDK's manager and config are FaceSDKManager and FaceConfig). What the camera
 * sees is given by the run: the system property camera.picture names a picture file. The
 * screen hands that picture to onDetectCompletion as the best face image (Base64, key
 * "bestImage") with success true; with no picture no face was seen: success false, no image.
 * The app's subclass saves the image and ends the screen.
 */
public abstract class FaceDetectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap<String, String> images = new HashMap<String, String>();
        String picture = System.getProperty("camera.picture");
        try {
            if (picture != null && new File(picture).isFile()) {
                images.put("bestImage", Base64.encodeToString(Files.readAllBytes(new File(picture).toPath()), Base64.NO_WRAP));
            }
        } catch (IOException e) {
            // A picture that can't be read counts as no face: success false and an empty map.
            images.clear();
        }
        onDetectCompletion(!images.isEmpty(), images.isEmpty() ? "未检测到人脸" : "OK", images);
    }

    public abstract void onDetectCompletion(boolean success, String message, HashMap<String, String> base64ImageMap);
}
