package app.callback2;

import android.os.AsyncTask;

import com.bradatro.htappfuture.main.JavaScriptInterfaceImplCFCA;

import k.e.d_2;

/** 用户鉴权异步任务 */
public class UserAuthTask extends AsyncTask<String, Integer, String> {

    public final JavaScriptInterfaceImplCFCA jsInterface;
    public final String name;
    public final String idType;
    public final String idNo;
    public final String phoneNo;

    public UserAuthTask(JavaScriptInterfaceImplCFCA jsInterface, String name,
                        String idType, String idNo, String phoneNo) {
        this.jsInterface = jsInterface;
        this.name = name;
        this.idType = idType;
        this.idNo = idNo;
        this.phoneNo = phoneNo;
    }

    /**
     * Runs off the UI thread and stores the result of requestUserAuth in AuthResult, which
     * AuthSignTask signs. Errors are only printed and leave AuthResult unchanged.
     */
    @Override
    public String doInBackground(String... params) {
        try {
            jsInterface.AuthResult = jsInterface.requestUserAuth(name, idType, idNo, phoneNo);
        } catch (d_2 e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Always continues with requestP1Async on the UI thread, even when the request failed.
     */
    @Override
    public void onPostExecute(String s) {
        jsInterface.requestP1Async();
        super.onPostExecute(s);
    }
}
