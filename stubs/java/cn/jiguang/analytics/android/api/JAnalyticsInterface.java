package cn.jiguang.analytics.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the JAnalytics SDK (cn.jiguang.analytics.android.api): the analytics service is not
 * rebuilt; onEvent writes the event to the Android log (tag JAnalytics).
 */
public class JAnalyticsInterface {
    public static void onEvent(Context context, Event event) {
        Log.i("JAnalytics", event.toString());
    }
}
