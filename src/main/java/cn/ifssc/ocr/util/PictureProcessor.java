/*
 * Shrinks a picture below a byte limit by re-encoding it as JPEG at falling quality and then at
 * falling size. The result is written into the given folder under the prefixed name, and the
 * original file comes back whenever nothing is written.
 */
package cn.ifssc.ocr.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：JPEG 质量逐级降低，仍过大时缩小尺寸，直到不超过给定大小
 */
public class PictureProcessor {
    public final String prefix;

    /**
     * @param prefix 压缩后文件名的前缀
     */
    public PictureProcessor(String prefix) {
        this.prefix = prefix;
    }

    /**
     * 压缩到 maxKb 以内，写入 outDir；已不超过 maxKb 或无法解码的图片原样返回
     */
    public File compress(File source, String outDir, int maxKb) {
        // The long multiply keeps large limits from overflowing an int. For example, 200 gives
        // 204800 bytes.
        long maxBytes = maxKb * 1024L;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath());
        // The file is decoded before the size test, so even a picture that is already small enough
        // gets decoded once.
        if (source.length() <= maxBytes || bitmap == null) {
            return source;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        // For example, quality drops 90, 80, … down to 10. Only then does each round shrink both
        // sides to three quarters, for example 4000x3000 to 3000x2250, still at quality 10.
        while (bytes.size() > maxBytes) {
            if (quality > 10) {
                quality -= 10;
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * 3 / 4),
                        Math.max(1, bitmap.getHeight() * 3 / 4), true);
            }
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        // The last extension is replaced with .jpg: "scan.png" with prefix "c_" gives
        // "c_scan.jpg". A name such as ".tmp", whose only dot comes first, is kept whole and gives
        // "c_.tmp.jpg".
        File out = new File(outDir, prefix + (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bytes.writeTo(stream);
        } catch (IOException e) {
            e.printStackTrace();
            // If the write fails, the original file is returned, so the caller still gets a
            // picture, just not a compressed one.
            return source;
        }
        return out;
    }
}
