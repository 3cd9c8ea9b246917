package app.callback2;

import android.os.AsyncTask;

import cn.com.lorvatix.sdk.hke.HKEException;

import com.bradatro.htappfuture.main.JavaScriptInterfaceImplCFCA;

import org.ksoap2.SoapFault;

/** 用户鉴权异步任务 */
public class UserAuthTask extends AsyncTask<String, Integer, String> {

    public final JavaScriptInterfaceImplCFCA jsInterface;
    public final String random;
    public final String idType;
    public final String idNo;
    public final String phoneNo;

    public UserAuthTask(JavaScriptInterfaceImplCFCA jsInterface, String random,
                        String idType, String idNo, String phoneNo) {
        this.jsInterface = jsInterface;
        this.random = random;
        this.idType = idType;
        this.idNo = idNo;
        this.phoneNo = phoneNo;
    }

    /**
     * Runs off the UI thread and stores the result of requestUserAuth in authResult, which
     * AuthSignTask signs. An error is printed and returned, and leaves authResult unchanged.
     */
    @Override
    public String doInBackground(String... params) {
        try {
            jsInterface.authResult = jsInterface.requestUserAuth(random, idType, idNo, phoneNo);
        } catch (SoapFault e) {
            e.printStackTrace();
            return e.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        }
        return null;
    }

    /**
     * Continues with requestP1Async on the UI thread; a failed request is reported to the page
     * instead.
     */
    @Override
    public void onPostExecute(String s) {
        if (s != null) {
            jsInterface.reportError(new HKEException(-1, s));
        } else {
            jsInterface.requestP1Async();
        }
        super.onPostExecute(s);
    }
}
