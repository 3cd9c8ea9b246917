/*
 * Runs the WeChat OAuth exchange over OkHttp. requestAccessToken sends the authorization code to
 * the access_token endpoint. WxTokenCallback then reads openid and access_token from the reply and
 * calls fetchUserInfo, which sends the userinfo request to WxUserInfoCallback. Both requests are
 * asynchronous, use a new OkHttpClient each time, and get their callbacks on OkHttp's background
 * threads.
 */
package app.callback2;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.tencent.mm.opensdk.utils.Log;

import app.callback.Marker;
import com.bradatro.htappfuture.base.BaseApplication;

public class WxAuthHelper implements Marker {

    /**
     * Log tag read by WxTokenCallback.
     */
    public String tag = WxAuthHelper.class.getSimpleName();

    public final void logWeChatInfo(String info) {
        Log.e("------", "获取到的微信信息: " + info);
    }

    public static void logWeChatMessage(WxAuthHelper loginHelper, String info) {
        loginHelper.logWeChatInfo(info);
    }

    /**
     * code is concatenated without URL encoding, so it must already be safe to place in a query
     * string.
     */
    public void requestAccessToken(String code) {
        String url = BaseApplication.wxApiUrl + "/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code";
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(new WxTokenCallback(this));
    }

    public final void requestUserInfo(String accessToken, String openId) {
        String url = BaseApplication.wxApiUrl + "/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(new WxUserInfoCallback(this));
    }

    public static void fetchUserInfo(WxAuthHelper loginHelper, String accessToken, String openId) {
        loginHelper.requestUserInfo(accessToken, openId);
    }
}
