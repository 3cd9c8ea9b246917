/*
 * A logcat-backed LogDelegate: one shared instance joins its own tag to the caller's tag and
 * prints through Log.println at ERROR.
 */
package com.lorvatix.mobile.hke.logging;

import android.util.Log;

/**
 * A simple logcat based logger.
 */
public class LogcatLogger implements LogDelegate {

    public static final LogcatLogger INSTANCE = new LogcatLogger();

    public String tag;

    public int level;

    public static LogcatLogger getInstance() {
        return INSTANCE;
    }

    public LogcatLogger() {
        this.tag = "unknown";
        this.level = Log.WARN;
    }

    private String prefixed(String tag) {
        if (this.tag != null) {
            // With the default tag, caller tag "Foo" becomes "unknown:Foo".
            return this.tag + ":" + tag;
        } else {
            return tag;
        }
    }

    private void printLog(int level, String className, String message) {
        Log.println(level, prefixed(className), message);
    }

    @Override
    public void log(String tag, String message) {
        printLog(Log.ERROR, tag, message);
    }

    @Override
    public boolean isLoggable(int level) {
        // Accepts levels at or above WARN by default, so LoggerHub's ERROR check passes.
        return this.level <= level;
    }
}
