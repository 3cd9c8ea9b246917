package app.callback2;

import android.os.AsyncTask;

import com.bradatro.htappfuture.main.JavaScriptInterfaceImplCFCA;

import org.ksoap2.SoapFault;

/** P1 证书二次签名异步任务 */
public class P1SignTask2 extends AsyncTask<String, Integer, String> {

    public final JavaScriptInterfaceImplCFCA jsInterface;
    public final String message;
    public final String businessMessage;

    public P1SignTask2(JavaScriptInterfaceImplCFCA jsInterface, String message, String businessMessage) {
        this.jsInterface = jsInterface;
        this.message = message;
        this.businessMessage = businessMessage;
    }

    /**
     * Runs off the UI thread and stores the signature of jsonResult in businessTextSignature. Any failure is
     * only printed, so businessTextSignature keeps its previous value.
     */
    @Override
    public String doInBackground(String... params) {
        try {
            jsInterface.businessTextSignature = jsInterface.getP1SignValue(jsInterface.jsonResult);
        } catch (SoapFault e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs on the UI thread after doInBackground, whether or not signing succeeded, and continues
     * with the message pair given at construction.
     */
    @Override
    public void onPostExecute(String s) {
        jsInterface.signMessageWithBusinessMessage(message, businessMessage);
        super.onPostExecute(s);
    }
}
