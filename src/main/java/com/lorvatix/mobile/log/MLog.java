package com.lorvatix.mobile.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to one file; once the file has reached maxBytes, the next line starts it anew.
 * Nothing is written before init.
 */
public final class MLog {

    private static File file;
    private static int maxBytes;

    private MLog() {
    }

    public static synchronized void init(String path, int maxSize) {
        file = new File(path);
        maxBytes = maxSize;
    }

    public static void traceError(String message) {
        trace("E", message);
    }

    public static void traceInfo(String message) {
        trace("I", message);
    }

    private static synchronized void trace(String level, String message) {
        if (file == null) {
            return;
        }
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " " + level + " " + message + "\n";
        try (OutputStream out = new FileOutputStream(file, file.length() < maxBytes)) {
            out.write(line.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // a log that cannot be written is dropped
        }
    }
}
