/*
 * Collects the token exchange's form fields once, in insertion order. DefaultNetworkClient sends
 * them as a POST form to BaseApplication.authUrl plus /oauth/token, and the answer is parsed into
 * AccessToken.
 */
package app.sdk.session.auth.token;

import android.content.Context;

import com.bradatro.htappfuture.base.BaseApplication;

import app.sdk.network.Request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The OAuth token exchange: POST <auth_url>/oauth/token with the authorization code (grant
 * authorization_code). The client secret and the PKCE code verifier are sent when given.
 */
public class AccessTokenRequest extends Request {
    public final Map<String, String> params = new LinkedHashMap<>();

    public AccessTokenRequest(Context context, String appId, String redirectUri, String authCode, String clientSecret, String codeVerifier) {
        params.put("grant_type", "authorization_code");
        params.put("client_id", appId);
        params.put("redirect_uri", redirectUri);
        params.put("code", authCode);
        // Null leaves the field out entirely, while an empty string is still sent as an empty
        // value.
        if (clientSecret != null) {
            params.put("client_secret", clientSecret);
        }
        if (codeVerifier != null) {
            params.put("code_verifier", codeVerifier);
        }
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public String getUrl() {
        // authUrl is read on each call, so it must be set before the request is sent.
        return BaseApplication.authUrl + "/oauth/token";
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
