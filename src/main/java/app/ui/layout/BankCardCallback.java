/*
 * Adapts a Baidu OCR bank-card callback to the app's single-method listener, so both success and
 * failure reach the caller through one onResult call.
 */
package app.ui.layout;

import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardResult;

public final class BankCardCallback implements OnResultListener<BankCardResult> {

    public final BankCardRecognizer.BankCardListener listener;

    public BankCardCallback(final BankCardRecognizer.BankCardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(final BankCardResult bankCardResult) {
        this.listener.onResult(bankCardResult);
    }

    @Override
    public void onError(final OCRError ocrError) {
        // An error becomes a synthetic result: the card number "-1" marks failure and the
        // bank-name field holds the error message, so a listener must check the number before
        // trusting the name.
        final BankCardResult result = new BankCardResult();
        result.setBankName(ocrError.getMessage());
        result.setBankCardNumber("-1");
        this.listener.onResult(result);
    }
}
