/*
 * Parses a reply into an OppoBean and shows problems to the user: an empty reply shows a long
 * toast, and a parse exception shows its text in a long toast as well as printing it.
 */
package app.callback2;

import android.widget.Toast;

import com.bradatro.htappfuture.entity.OppoBean;
import com.bradatro.htappfuture.main.JavaScriptInterfaceImplCarera;

import com.google.gson.Gson;
import e.p.a.b.c_2;

public class OppoBeanToastCallback implements c_2 {
    public final JavaScriptInterfaceImplCarera bridge;


    public OppoBeanToastCallback(JavaScriptInterfaceImplCarera bridge) {
        this.bridge = bridge;
    }

    @Override
    public void a(String response, Exception e) {
        // A non-null exception skips everything, so only completed requests can show a toast.
        if (e == null) {
            if (response.equals("")) {
                bridge.showToast("response为空", Toast.LENGTH_LONG);
                return;
            }
            try {
                OppoBean bean = new Gson().fromJson(response, OppoBean.class);
                bean.getCode();
            } catch (Exception ee) {
                ee.printStackTrace();
                bridge.showToast(ee.toString(), Toast.LENGTH_LONG);
            }
        }
    }
}
