/*
 * OkHttp callback for the access-token request that parses the JSON reply and passes access_token
 * and openid on to fetchUserInfo. Network failures are only logged.
 */
package app.callback2;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.tencent.mm.opensdk.utils.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class WxTokenCallback implements Callback {
    public final WxAuthHelper owner;

    public WxTokenCallback(WxAuthHelper wxAuthHelper) {
        this.owner = wxAuthHelper;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.d(owner.tag, "onFailure: ");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // string() reads the whole body and closes it, so the body can be read only once.
        String body = response.body().string();
        // The body carries access and refresh tokens, so it is not written to the log
        Log.d(owner.tag, "onResponse");
        Log.e(owner.tag, "onResponse");
        try {
            JSONObject json = new JSONObject(body);
            // A missing openid or access_token throws JSONException, which is caught below and
            // skips the userinfo request.
            String openId = json.getString("openid").trim();
            String accessToken = json.getString("access_token").trim();
            // refresh_token and expires_in are read only to require them. getString throws when
            // either is missing, so the userinfo request is skipped.
            json.getString("refresh_token").trim();
            json.getString("expires_in").trim();
            WxAuthHelper.fetchUserInfo(owner, accessToken, openId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
