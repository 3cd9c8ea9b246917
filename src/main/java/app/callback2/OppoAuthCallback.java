/*
 * Handles the reply to an auth-token request. A JSON reply with code 0 stores its auth token on
 * the bridge and then starts either setting or deleting the alias, depending on action; an
 * exception, an empty reply or a nonzero code ends here.
 */
package app.callback2;

import com.bradatro.htappfuture.entity.OppoAuthBean;
import com.bradatro.htappfuture.main.JavaScriptInterfaceImplCarera;

import com.google.gson.Gson;
import e.p.a.b.c_2;

public class OppoAuthCallback implements c_2 {
    public final JavaScriptInterfaceImplCarera bridge;
    public final String action;
    public final String alias;

    public OppoAuthCallback(JavaScriptInterfaceImplCarera bridge, String action, String alias) {
        this.bridge = bridge;
        this.action = action;
        this.alias = alias;
    }

    @Override
    public void a(String response,Exception e) {
        if (e == null) {
            if(response.equals("")) {
                return;
            }
            try {
                // Parsing, reading getData and the follow-up alias call all sit inside the try, so
                // an exception from any of them is printed and goes no further.
                OppoAuthBean authBean = new Gson().fromJson(response, OppoAuthBean.class);
                if (authBean.getCode()==0){
                    bridge.authToken= authBean.getData().getAuth_token();
                    // Only the exact string "set" takes the set path; any other action value
                    // deletes the alias.
                    if (action.equals("set")){
                        bridge.initHttpSet_alias(alias);
                    }else{
                        bridge.initHttpDelete_alias(alias);
                    }
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }
}
