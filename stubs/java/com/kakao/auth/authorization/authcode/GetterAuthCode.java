package com.kakao.auth.authorization.authcode;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stands in for the Kakao SDK's auth-code getter (com.kakao.auth): reads the result of the login
 * screen, whose data is the redirect URI the authorization server sent the browser to, and hands
 * its {@code code} (or its {@code error}) to the listener.
 */
public class GetterAuthCode {
    public final Listener listener;

    public GetterAuthCode(Listener listener) {
        this.listener = listener;
    }

    /** Session.handleActivityResult passes the login screen's result here. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Uri redirect = data == null ? null : data.getData();
        if (resultCode != Activity.RESULT_OK || redirect == null) {
            listener.onError("cancelled");
        } else if (redirect.getQueryParameter("code") != null) {
            listener.onAuthCode(redirect.getQueryParameter("code"));
        } else {
            listener.onError(redirect.getQueryParameter("error"));
        }
    }

    public interface Listener {
        void onAuthCode(String authCode);

        void onError(String error);
    }
}
