/*
 * Receives error codes from the OCR camera's native initialisation; codes 10, 11 and 12 end at an
 * empty break, and any other code is turned into a string.
 */
package app.callback2;

import com.bradatro.htappfuture.main.JavascriptInterfaceImpl;

import com.baidu.ocr.ui.camera.CameraNativeHelper;

public class ErrorCodeListener implements CameraNativeHelper.CameraNativeInitCallbacks {
    public final JavascriptInterfaceImpl bridge;

    public ErrorCodeListener(JavascriptInterfaceImpl bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onError(int errorCode, Throwable throwable) {

        switch (errorCode) {
            case 10:
            case 11:
            case 12:
                break;
            default:
                String.valueOf(errorCode);
        }
    }
}
