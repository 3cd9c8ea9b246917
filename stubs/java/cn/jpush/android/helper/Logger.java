package cn.jpush.android.helper;

import android.util.Log;

/** Stand-in for the JPush SDK's log helper (cn.jpush.android.helper.Logger): writes to the Android log. */
public class Logger {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
