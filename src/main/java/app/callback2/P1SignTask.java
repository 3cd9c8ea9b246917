/*
 * Runs the sign step off the main thread, then on the main thread calls
 * signMessageWithBusinessMessage with the two strings from the constructor. The signature passes
 * through the shared cfca.businessTextSignature field, not the task result, so onPostExecute
 * depends on doInBackground having written it.
 */
package app.callback2;

import android.os.AsyncTask;

import com.bradatro.htappfuture.main.JavaScriptInterfaceImplCFCA;

import org.ksoap2.SoapFault;

/**
 * Computes cfca.businessTextSignature from cfca.jsonResult in the background. The message arguments are used
 * only in the post step.
 */
public class P1SignTask extends AsyncTask<String, Integer, String> {
    public final JavaScriptInterfaceImplCFCA cfca;
    public final String message;
    public final String businessMessage;

    public P1SignTask(JavaScriptInterfaceImplCFCA cfcaHelper, String messageText, String businessText) {
        this.cfca = cfcaHelper;
        this.message = messageText;
        this.businessMessage = businessText;
    }

    @Override
    public String doInBackground(String... params) {
        try {
            // On a SoapFault or any other exception the field keeps its previous value, and
            // onPostExecute still runs and signs with it.
            cfca.businessTextSignature = cfca.getP1SignValue(cfca.jsonResult);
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
        cfca.signMessageWithBusinessMessage(message, businessMessage);
        super.onPostExecute(result);
    }
}
