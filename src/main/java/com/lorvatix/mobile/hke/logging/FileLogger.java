/*
 * Implements LogDelegate by passing each message to MLog, with the tag wrapped in brackets behind
 * a prefix. The first getInstance call builds the shared instance, and that also runs MLog.init;
 * later calls return the same instance and ignore the context they pass.
 */
package com.lorvatix.mobile.hke.logging;

import android.content.Context;
import android.util.Log;

import com.lorvatix.mobile.log.MLog;

public class FileLogger implements LogDelegate {
    public static FileLogger instance;
    public static FileLogger getInstance(Context context){
        if (instance == null)
            instance = new FileLogger(context);
        return instance;
    }

    public String tagPrefix;

    public int level;

    public FileLogger(Context context){
        tagPrefix = "SIPINPUT";
        level = Log.ERROR;
        // Gives MLog.init a path under the app's files directory and a size argument of 102400
        // (100 * 1024).
        MLog.init(context.getFilesDir() + "/cfcalog.log", 100 * 1024);
    }

    public int getLevel(){return level;}

    /**
     * With the default prefix, tag "Foo" becomes "[SIPINPUT:Foo]"; a null prefix gives "[Foo]".
     */
    private String prefixed(String tag) {
        StringBuilder prefix = null;
        if (this.tagPrefix != null)
            prefix = new StringBuilder("[").append(tagPrefix).append(":");
        else
            prefix = new StringBuilder("[");
        return prefix.append(tag).append("]").toString();
    }

    private void writeLog(int level, String className, String message) {
        if (level >= Log.ERROR)
            MLog.traceError(prefixed(className) + message);
        else
            MLog.traceInfo(prefixed(className) + message);
    }

    @Override
    public void log(String tag, String message) {
        // Always writes at ERROR, so every message goes to MLog.traceError.
        writeLog(Log.ERROR, tag, message);
    }

    @Override
    public boolean isLoggable(int level) {
        return level >= getLevel();
    }
}
