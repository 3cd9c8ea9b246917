/*
 * Verifies signData in the background with cfca.verifyP7SignMethod. Then, on the main thread, it
 * builds a JSON object with state "1" or "0" and a result message and passes it in single quotes
 * to the page's verifyP7Sign_callBack function.
 */
package app.callback2;

import android.os.AsyncTask;
import android.os.Build;

import com.bradatro.htappfuture.main.JavaScriptInterfaceImplCFCA;

import org.ksoap2.SoapFault;

import org.json.JSONException;
import org.json.JSONObject;

public class P7VerifyTask extends AsyncTask<String, Integer, String> {
    public final JavaScriptInterfaceImplCFCA cfca;
    public final String signData;

    public P7VerifyTask(JavaScriptInterfaceImplCFCA cfcaHelper, String data) {
        this.cfca = cfcaHelper;
        this.signData = data;
    }

    @Override
    public String doInBackground(String... params) {
        // The outcome is kept in cfca.p7Result, not returned. An exception leaves it false.
        cfca.p7Result = false;
        try {
            cfca.p7Result = cfca.verifyP7SignMethod(signData);
            return null;
        } catch (SoapFault signError) {
            signError.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onPostExecute(String result) {
        // For a true result, the script becomes
        // javascript:verifyP7Sign_callBack('{"state":"1","result":...}'), with the JSON text
        // placed inside single quotes.
        if (cfca.p7Result) {
            JSONObject successJson = new JSONObject();
            try {
                successJson.put("state", "1");
                successJson.put("result", "验签成功");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The script goes into the shared cfca.url field, and the posted lambda reads that
            // field when it runs, not when it is posted.
            cfca.url = "javascript:verifyP7Sign_callBack('" + successJson.toString() + "')";
            // evaluateJavascript exists from KitKat on, and its empty ValueCallback discards the
            // script's return value. Older versions run the same script by loading it as a URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Posting to the WebView runs the call on the WebView's UI thread.
                cfca.mWebView.post(() -> cfca.mWebView.evaluateJavascript(cfca.url, value -> {
                }));
            } else {
                cfca.mWebView.post(() -> cfca.mWebView.loadUrl(cfca.url));
            }
        } else {
            JSONObject failureJson = new JSONObject();
            try {
                failureJson.put("state", "0");
                failureJson.put("result", "验签失败");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // State "0" is sent both when verification returns false and when doInBackground
            // threw, since p7Result was reset to false first.
            cfca.url = "javascript:verifyP7Sign_callBack('" + failureJson.toString() + "')";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                cfca.mWebView.post(() -> cfca.mWebView.evaluateJavascript(cfca.url, value -> {
                }));
            } else {
                cfca.mWebView.post(() -> cfca.mWebView.loadUrl(cfca.url));
            }
        }
        super.onPostExecute(result);
    }
}
