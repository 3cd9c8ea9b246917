/*
 * Both helpers work on files: one names where the camera picture is kept in internal storage, and
 * the other reads a file at a path into Base64.
 */
package app.ui.layout;

import android.content.Context;

import java.io.File;

/**
 * The picture file of the OCR camera and the Base64 text of a picture file.
 */
public class PhotoFileUtil {

    public static File getSaveFile(Context context) {
        // The name is fixed, so each new capture replaces the previous picture.
        return new File(context.getFilesDir(), "pic.jpg");
    }

    public static String toBase64(String path) throws Exception {
        return Base64Util.encodeFileToBase64(new File(path));
    }
}
