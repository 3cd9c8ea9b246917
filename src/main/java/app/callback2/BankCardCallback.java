/*
 * Receives a bank card recognition result. It stores the result's text form on the main activity,
 * then passes the result object to the activity's JavaScript interface.
 */
package app.callback2;

import com.baidu.ocr.sdk.model.BankCardResult;
import com.bradatro.htappfuture.main.MainAty;

import app.ui.layout.BankCardRecognizer;

/** 银行卡识别回调 */
public class BankCardCallback implements BankCardRecognizer.BankCardListener {
    public final MainAty activity;

    public BankCardCallback(MainAty activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(BankCardResult bankCardResult) {
        MainAty.setBankCardText(activity, bankCardResult.toString());
        MainAty.getJsInterface(activity).openCameraToBankCardResult(bankCardResult);
    }
}
