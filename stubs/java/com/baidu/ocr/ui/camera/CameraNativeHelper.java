package com.baidu.ocr.ui.camera;

import android.content.Context;

/**
 * Stand-in for the Baidu OCR UI's CameraNativeHelper: init(context, license, callback) starts the
 * camera's native quality check. It needs the license the OCR token gives (OCR.getLicense());
 * without one the callback gets 11 (license check failed).
 */
public class CameraNativeHelper {
    public interface CameraNativeInitCallbacks {
        void onError(int errorCode, Throwable e);
    }

    public static void init(Context context, String license, CameraNativeInitCallbacks callback) {
        if (license == null) {
            callback.onError(11, new IllegalStateException("no license"));
        }
    }
}
