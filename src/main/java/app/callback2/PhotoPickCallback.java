/*
 * Takes the photo picked through PhotoPicker and stores it on the main activity as Base64 at
 * quality 100. It then passes the converted file path to handlePhotoResult. Start and error events
 * are ignored.
 */
package app.callback2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bradatro.htappfuture.main.MainAty;

import filepath.core.api.util.PathConverter;
import app.ui.layout.Base64Util;

import java.io.File;
import java.util.List;

import imageutil.picker.PhotoPicker;

/** 照片选择回调 */
public class PhotoPickCallback implements PhotoPicker.Listener {
    public final MainAty activity;

    public PhotoPickCallback(MainAty activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(List<File> files) {
        // Only the first file is used, and an empty list throws here.
        String outputPath = files.get(0).getPath();
        Bitmap bitmap = BitmapFactory.decodeFile(outputPath);
        MainAty.setPhotoBase64(activity, Base64Util.bitmapToBase64(bitmap, 100));
        String result = PathConverter.convert(outputPath);
        activity.handlePhotoResult(result);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError() {
    }
}
