package com.lorvatix.mobile.hke.util;

import android.os.SystemClock;

/**
 * Measures the time since it was created or last restarted, on the uptime clock.
 */
public class Stopwatch {

    private long start = SystemClock.uptimeMillis();

    public void restart() {
        start = SystemClock.uptimeMillis();
    }

    public long elapsedMillis() {
        return SystemClock.uptimeMillis() - start;
    }
}
