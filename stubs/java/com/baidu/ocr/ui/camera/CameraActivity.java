package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the Baidu OCR UI's camera screen (com.baidu.ocr.ui.camera.CameraActivity). The
 * picture the user would take is given by the run: the system property camera.picture names
 * a picture file. The screen copies it to the file the caller names in KEY_OUTPUT_FILE_PATH and
 * returns RESULT_OK with the KEY_CONTENT_TYPE it was given. With no picture (property unset or
 * no such file) the user has closed the camera: RESULT_CANCELED.
 */
public class CameraActivity extends Activity {
    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    /**
     * These are read nowhere here, where the OCR UI's camera uses them to turn on native card
     * detection.
     */
    public static final String KEY_NATIVE_ENABLE = "nativeEnable";
    public static final String KEY_NATIVE_MANUAL = "nativeEnableManual";
    public static final String CONTENT_TYPE_GENERAL = "general";
    public static final String CONTENT_TYPE_ID_CARD_FRONT = "IDCardFront";
    public static final String CONTENT_TYPE_ID_CARD_BACK = "IDCardBack";
    public static final String CONTENT_TYPE_BANK_CARD = "bankCard";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String picture = System.getProperty("camera.picture");
        try {
            Files.copy(new File(picture).toPath(), new File(getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH)).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            setResult(RESULT_OK, new Intent().putExtra(KEY_CONTENT_TYPE, getIntent().getStringExtra(KEY_CONTENT_TYPE)));
        } catch (Exception e) {
            // A missing KEY_OUTPUT_FILE_PATH extra also ends here, since new File(null) throws.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
