/*
 * Ignores every result and error; UlanSession sets it as the initial callback, so early reports
 * have a receiver.
 */
package com.lorvatix.mobile.ulantoolkit;

import com.lorvatix.mobile.ulantoolkit.common.CodeException;

public final class NoOpCallback implements UlanCallback {
    public NoOpCallback(UlanSession session) {
    }

    @Override
    public final void onError(CodeException ce) {
    }

    @Override
    public final void onResult(Object result) {
    }
}
