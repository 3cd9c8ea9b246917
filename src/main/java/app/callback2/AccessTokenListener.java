/*
 * Receives the result of an OCR access-token request and, on success, sets hasGotToken on the
 * shared JavascriptInterfaceImpl bridge; a failure only prints the error's stack trace.
 */
package app.callback2;

import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.bradatro.htappfuture.main.JavascriptInterfaceImpl;

public class AccessTokenListener implements OnResultListener<AccessToken> {
    public final JavascriptInterfaceImpl bridge;

    public AccessTokenListener(JavascriptInterfaceImpl bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onResult(AccessToken result) {
        result.getAccessToken();
        // Nothing in this listener clears the flag, so it stays true once set.
        bridge.hasGotToken=true;
    }

    @Override
    public void onError(OCRError error) {
        error.printStackTrace();
    }
}
