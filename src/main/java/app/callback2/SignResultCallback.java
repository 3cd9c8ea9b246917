/*
 * Sends the result of a signing request to the page's signMessageWithBusinessMessage_callBack
 * function as a JSON string with "state" and "result" keys. Success sends state "1" with the
 * signature. Failure sends state "0" with the error text and first shows that text in an error
 * dialog. Both paths dismiss the bridge's loading dialog when there is one, store the script in
 * bridge.url and post it to the WebView.
 */
package app.callback2;

import android.os.Build;
import android.webkit.ValueCallback;

import cn.com.lorvatix.sdk.hke.Callback;
import cn.com.lorvatix.sdk.hke.HKEException;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bradatro.htappfuture.main.JavaScriptInterfaceImplCFCA;

import org.json.JSONException;
import org.json.JSONObject;

public class SignResultCallback implements Callback<String> {
    public final JavaScriptInterfaceImplCFCA bridge;

    public SignResultCallback(JavaScriptInterfaceImplCFCA bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onResult(String signature) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException only prints its stack trace, and the object keeps whatever keys were
            // already added.
            jsonObject.put("state", "1");
            jsonObject.put("result", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (bridge.loadDialog != null) {
            bridge.loadDialog.dismiss();
        }
        // the JSON text is passed as a quoted JS string literal
        bridge.url = "javascript:signMessageWithBusinessMessage_callBack(" + JSONObject.quote(jsonObject.toString()) + ")";
        // From API 19 evaluateJavascript is used and its result ignored. The posted lambda reads
        // the shared bridge.url when it runs, so if that field is overwritten before then, the
        // later script is the one that runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bridge.mWebView.post(() -> bridge.mWebView.evaluateJavascript(bridge.url, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            }));
        } else {
            bridge.mWebView.post(() -> bridge.mWebView.loadUrl(bridge.url));
        }
    }

    @Override
    public void onError(HKEException e) {
        if (bridge.loadDialog != null) {
            bridge.loadDialog.dismiss();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("state", "0");
            // Only the text after the first "]" is kept, so a toString of "X: [100]Timeout" gives
            // "Timeout"; without "]" the whole string is sent.
            if (e.toString().contains("]")) {
                jsonObject.put("result", e.toString().substring(e.toString().indexOf("]") + 1));
            } else {
                jsonObject.put("result", e.toString());
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // The dialog shows the raw JSON text with "!" appended; its confirm button uses
        // DismissClickListener, which is given this callback.
        new SweetAlertDialog(bridge.mActivity, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("提示")
                .setContentText(jsonObject.toString() + "!")
                .setConfirmText("确定")
                .setConfirmClickListener(new DismissClickListener(this)).show();
        // The script is posted without waiting for the dialog, so the page is called while the
        // dialog is still showing.
        bridge.url = "javascript:signMessageWithBusinessMessage_callBack(" + JSONObject.quote(jsonObject.toString()) + ")";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bridge.mWebView.post(() -> bridge.mWebView.evaluateJavascript(bridge.url, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            }));
        } else {
            bridge.mWebView.post(() -> bridge.mWebView.loadUrl(bridge.url));
        }
    }

}
