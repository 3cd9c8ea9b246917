/*
 * Helpers for web login: syncing cookies, and exchanging an authorization code, app id, redirect
 * URI, client secret and code verifier for an access token wrapped in a success result.
 */
package app.session.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieSyncManager;

import app.sdk.network.response.ResponseBody;
import app.session.TokenRequester;
import app.session.auth.AuthResult;
import app.session.auth.token.AccessToken;
import app.sdk.session.auth.token.AccessTokenRequest;

public class WebAuthHelper {
    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void syncCookies(Context context) {
        CookieSyncManager.createInstance(context).sync();
    }


    public static AuthResult requestAccessToken(Context ctx, String appId, String redirectUriChecked, String authCode, String clientSecret, String codeVerifier) throws Exception {
        TokenRequester tokenRequester = new TokenRequester();
        AccessTokenRequest tokenRequest = new AccessTokenRequest(ctx, appId, redirectUriChecked, authCode, clientSecret, codeVerifier);
        // Any exception from the request or from building the token reaches the caller; no error
        // result is built here, so success is the only result returned.
        ResponseBody responseBody = tokenRequester.fetchTokenResponse(tokenRequest);
        return AuthResult.success(new AccessToken(responseBody));

    }


}
