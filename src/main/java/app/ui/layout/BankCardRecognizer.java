/*
 * Starts an asynchronous bank-card OCR request for an image file on disk. The outcome reaches the
 * caller's listener through BankCardCallback.
 */
package app.ui.layout;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;

import java.io.File;

public class BankCardRecognizer {

    public static void recognizeBankCard(final Context context, final String filePath, final BankCardListener listener) {

        final BankCardParams param = new BankCardParams();
        param.setImageFile(new File(filePath));

        OCR.getInstance(context).recognizeBankCard(param, new BankCardCallback(listener));
    }

    /**
     * Receives successful recognitions and failures alike; a card number of "-1" signals a
     * failure.
     */
    public interface BankCardListener {

        void onResult(BankCardResult result);
    }

}
