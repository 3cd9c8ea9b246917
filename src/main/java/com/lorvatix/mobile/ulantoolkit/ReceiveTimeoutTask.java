package com.lorvatix.mobile.ulantoolkit;

import com.lorvatix.mobile.ulantoolkit.common.CodeException;
import com.lorvatix.mobile.ulantoolkit.util.LogUtil;

/**
 * Fires 5 s after an APDU is sent if no reply has cancelled it. It stops the engine, ends the
 * command and reports code CFCA_ERROR_BLE_COMMUNICATION to the current callback.
 */
public final class ReceiveTimeoutTask implements Runnable {
    public UlanSession session;

    public ReceiveTimeoutTask(UlanSession session) {
        this.session = session;
    }

    @Override
    public final void run() {
        LogUtil.log(UlanSession.LOG_TAG, "receive data timeout");
        UlanSession.getEngine(this.session).stop();
        UlanSession.resetProcessing(this.session, false);
        CodeException ce = new CodeException(CodeException.CFCA_ERROR_BLE_COMMUNICATION, "receive data timeout");
        UlanSession.getCallback(this.session).onError(ce);
    }
}
