/*
 * Closes the session's device link when run; UlanSession.disconnect posts it 100 ms after the
 * close APDU.
 */
package com.lorvatix.mobile.ulantoolkit;

public final class DisconnectRunnable implements Runnable {
    public UlanSession session;
    public DisconnectRunnable(UlanSession session) {
        this.session = session;
    }

    @Override
    public final void run() {
        UlanSession.getDeviceConnection(this.session).disconnect();
    }
}
