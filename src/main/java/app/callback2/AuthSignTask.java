package app.callback2;

import android.os.AsyncTask;

import com.bradatro.htappfuture.main.JavaScriptInterfaceImplCFCA;

import org.ksoap2.SoapFault;

public class AuthSignTask extends AsyncTask<String, Integer, String> {

    public final JavaScriptInterfaceImplCFCA jsInterface;

    public AuthSignTask(JavaScriptInterfaceImplCFCA jsInterface) {
        this.jsInterface = jsInterface;
    }

    /**
     * Signs authResult off the UI thread and stores it in p1Result; failures are printed and leave
     * p1Result unchanged.
     */
    @Override
    public String doInBackground(String... params) {
        try {
            jsInterface.p1Result = jsInterface.getP1SignValue(jsInterface.authResult);
        } catch (SoapFault e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * authenticateWithSignature runs on the UI thread in every case.
     */
    @Override
    public void onPostExecute(String s) {
        jsInterface.authenticateWithSignature();
        super.onPostExecute(s);
    }
}
