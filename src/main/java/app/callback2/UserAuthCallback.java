/*
 * Continues user authentication once the SDK returns a random value. If the user info has data,
 * the data field of the stored JSON becomes both businessText and jsonResult, and the auth request
 * starts with the user's id type, id number and phone. An SDK error closes the loading dialog and
 * is reported.
 */
package app.callback2;

import android.annotation.SuppressLint;

import cn.com.lorvatix.sdk.hke.Callback;
import cn.com.lorvatix.sdk.hke.HKEException;

import com.bradatro.htappfuture.main.JavaScriptInterfaceImplCFCA;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/** 用户鉴权证书回调 */
public class UserAuthCallback implements Callback<String> {

    public final JavaScriptInterfaceImplCFCA jsInterface;
    public final String json;

    public UserAuthCallback(JavaScriptInterfaceImplCFCA jsInterface, String json) {
        this.jsInterface = jsInterface;
        this.json = json;
    }

    /**
     * random comes from the SDK call and is forwarded as the first argument of requestUserAuthAsync.
     */
    @Override
    public void onResult(String random) {
        // With null data, businessText and jsonResult keep their earlier values, but the auth
        // request is still sent.
        if (jsInterface.usersInfo.getData() != null) {
            JSONObject jsonMap = JSON.parseObject(json);
            jsInterface.businessText = jsonMap.getString("data");
            jsInterface.jsonResult = jsInterface.businessText;
        }
        jsInterface.requestUserAuthAsync(random,
                jsInterface.usersInfo.getIdType(),
                jsInterface.usersInfo.getIdNo(),
                jsInterface.usersInfo.getPhoneNo());
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    public void onError(HKEException e) {
        jsInterface.loadDialog.dismiss();
        jsInterface.reportError(e);
    }
}
