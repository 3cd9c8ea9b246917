/*
 * Notified after DeviceEventHandler handles a link drop and clears processing.
 */
package com.lorvatix.mobile.ulantoolkit;

public interface DisconnectListener {
    void onDisconnected();
}
