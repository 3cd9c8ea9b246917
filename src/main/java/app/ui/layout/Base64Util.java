/*
 * Turns a file's bytes or a bitmap into a single-line Base64 string. The file variant passes read
 * failures on to the caller, while the bitmap variant swallows them and returns null.
 */
package app.ui.layout;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Base64Util {   //编码类

    public static String encodeFileToBase64(File file) throws Exception {
        InputStream inputFile = null;
        try{
            inputFile = new FileInputStream(file);
            // The buffer is sized from the file length, so the whole file is held in memory at
            // once.
            byte[] buffer = new byte[(int)file.length()];
            inputFile.read(buffer);
            inputFile.close();
            // NO_WRAP keeps the output on one line with no trailing newline.
            return Base64.encodeToString(buffer, Base64.NO_WRAP);
        }catch(Exception e) {
            throw e;
        }
    }

    public static String bitmapToBase64(Bitmap bitmap,int quality) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // JPEG has no alpha channel, so transparency is lost. Quality uses the 0–100 scale,
            // where a higher value gives larger output.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

            byte[] bitmapBytes = baos.toByteArray();
            result = Base64.encodeToString(bitmapBytes,Base64.NO_WRAP);
        } catch (Exception e) {
            // any failure yields null
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
