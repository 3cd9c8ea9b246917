package com.dtr.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;

/**
 * Stand-in for com.dtr.zxing.activity.CaptureActivity (a zxing scanner screen, not served by Maven
 * Central). The camera is the device's: it sees the picture file named by the system property
 * "camera.picture", which the run sets. The screen decodes that picture with zxing core; a code
 * found ends the screen with RESULT_OK and its text in the extra "result". Without a code the
 * screen stays, saying so, until the user goes back (RESULT_CANCELED).
 */
public class CaptureActivity extends Activity {
    public static final String PICTURE = "camera.picture";
    public static final String RESULT = "result";

    public TextView hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hint = new TextView(this);
        hint.setGravity(Gravity.CENTER);
        hint.setText("将二维码/条码放入框内，即可自动扫描");
        setContentView(hint);
        String text = decode(System.getProperty(PICTURE));
        if (text == null) {
            hint.setText("未发现二维码/条码");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(RESULT, text));
        finish();
    }

    /** The text of the code in the picture, or null when there is no picture or no code in it. */
    public static String decode(String path) {
        Bitmap picture = path == null ? null : BitmapFactory.decodeFile(path);
        if (picture == null) {
            return null;
        }
        int width = picture.getWidth(), height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            Result result = new MultiFormatReader().decode(image,
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
