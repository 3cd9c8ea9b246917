/*
 * OpenAuthTask callback that shows the result code and memo in a long toast on the bridge's
 * activity.
 */
package app.callback2;

import android.os.Bundle;
import android.widget.Toast;

import com.alipay.sdk.app.OpenAuthTask;

public class PayResultToast implements OpenAuthTask.Callback {
    public final InvoiceBridge owner;

    public PayResultToast(InvoiceBridge invoiceBridge) {
        this.owner = invoiceBridge;
    }

    @Override
    public void onResult(int resultCode, String memo, Bundle bundle) {
        String message;
        // On OK, every bundle entry is added as key=value;. For example, keys a=1 and b=2 give
        // result={a=1;b=2;}, and a non-string value shows as null. Other codes show only the code
        // and memo.
        if (resultCode == OpenAuthTask.OK) {
            StringBuffer stringBuffer = new StringBuffer();
            for (String key : bundle.keySet()) {
                stringBuffer.append(String.format("%s=%s;", key, bundle.getString(key)));
            }
            message = String.format("endCode=%d;memo=%s;result={%s}", resultCode, memo, stringBuffer.toString());
            Toast.makeText(InvoiceBridge.getActivity(owner), message, Toast.LENGTH_LONG).show();
        } else {
            message = String.format("endCode=%d;memo=%s", resultCode, memo);
            Toast.makeText(InvoiceBridge.getActivity(owner), message, Toast.LENGTH_LONG).show();
        }
    }
}
