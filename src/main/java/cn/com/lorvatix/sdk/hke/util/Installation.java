/*
 * Reads the id from the INSTALLATION file, first creating that file with a random UUID if it does
 * not exist.
 */
package cn.com.lorvatix.sdk.hke.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * A random id made on the first call and kept in the app's files, so it lasts as long as the
 * installation.
 */
public final class Installation {

    private Installation() {
    }

    /**
     * This method is synchronized so that two simultaneous first calls cannot both write a UUID
     * and return different ids.
     */
    public static synchronized String id(Context context) {
        File file = new File(context.getFilesDir(), "INSTALLATION");
        try {
            if (!file.exists()) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // The 36-character UUID text is written and read back in the platform charset,
                    // so every later call returns the identical string.
                    out.write(UUID.randomUUID().toString().getBytes());
                }
            }
            return new String(FileUtil.readBytes(file));
        } catch (IOException e) {
            // An I/O failure becomes an unchecked exception, so callers get no id at all rather
            // than an empty one.
            throw new IllegalStateException(e);
        }
    }
}
