/*
 * Base for authorization steps: it checks the INTERNET permission against the session context,
 * reports a failure through the subclass's showError, and hands results to an optional callback.
 */
package app.session.auth;

import android.content.Context;

import app.session.Session;
import app.sdk.util.helper.Utility;

public abstract class AuthorizationRequest {
    public transient AuthorizationCallback callback;
    public transient boolean authorized;


    /**
     * 인터넷 권한이 있는지 체크합니다.
     *
     * @return 권한여부 판단
     */
    public boolean checkInternetPermission() {
        // Once a check passes, authorized stays true and later calls skip the lookup; a failed
        // check leaves it false, so the next call checks again.
        if (authorized) {
            return true;
        }
        if (!Utility.hasPermission(getContext(), "android.permission.INTERNET")) {
            showError("This Operation needs INTERNET permission.");
            return false;
        }
        authorized = true;
        return true;
    }

    public Context getContext() {
        // Throws IllegalStateException if Session.initialize has not run.
        return Session.getInstance().getContext();
    }

    public void notifyCompletion(AuthResult result) {
        if(callback != null) {
            callback.onAuthorizationCompletion(result);
        }
    }

    public abstract void showError(String message);

    public void setCallback(AuthorizationCallback callback) {
        this.callback = callback;
    }

    public interface AuthorizationCallback {
        void onAuthorizationCompletion(AuthResult result);

    }
}
