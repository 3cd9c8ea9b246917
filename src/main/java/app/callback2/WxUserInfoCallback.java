/*
 * OkHttp callback for the WeChat user info call. A failure writes only a debug line under the
 * owner's tag, without the exception. A response body is read in full as text and passed on.
 */
package app.callback2;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.tencent.mm.opensdk.utils.Log;

import java.io.IOException;

/**
 * Hands the WeChat user info response to WxAuthHelper, which logs it.
 */
public class WxUserInfoCallback implements Callback {
    public final WxAuthHelper owner;

    public WxUserInfoCallback(WxAuthHelper wxAuthHelper) {
        this.owner = wxAuthHelper;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.d(owner.tag, "onFailure: ");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // string() reads the whole body and closes it, so the body can be consumed only once. This
        // runs on OkHttp's callback thread.
        WxAuthHelper.logWeChatMessage(owner, response.body().string());
    }
}
