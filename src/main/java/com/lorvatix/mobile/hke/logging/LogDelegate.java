/*
 * Contract for a log sink: isLoggable filters by level, and log writes a tagged message.
 */
package com.lorvatix.mobile.hke.logging;

public interface LogDelegate {

    void log(String tag, String message);
    boolean isLoggable(int level);
}
