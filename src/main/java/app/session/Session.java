/*
 * Holds one process-wide authentication session. initialize sets up ContextUtils and replaces the
 * shared instance, and getInstance returns that instance or throws until initialize has run. The
 * session keeps the context, an auth-code getter that receives activity results, and the current
 * access token, whose string is read under an internal lock.
 */
package app.session;

import android.content.Context;
import android.content.Intent;

import com.kakao.auth.authorization.authcode.GetterAuthCode;

import app.session.auth.token.AccessToken;
import app.sdk.util.exception.SdkException;
import app.sdk.util.helper.ContextUtils;

/**
 * 인증 session을 관리합니다.
 */
public class Session {
    public static Session instance;
    /* Object that use for pattern synchronization */
    public final Object lock = new Object();
    public String sessionKey = "ddd";
    public final Context context;
    public GetterAuthCode authCodeGetter;
    public AccessToken accessToken;

    /**
     * Each call builds a new Session and overwrites any earlier one, which drops its token and
     * getter.
     */
    public static synchronized void initialize(Context context, AuthType authType, ServiceType... serviceTypes) {
        ContextUtils.initialize(context);
        instance = new Session(context, authType, serviceTypes);
    }

    /**
     * Reads the static field once under the class lock, so the null check and the return see the
     * same object.
     */
    public static synchronized Session getInstance() {
        Session session = instance;
        if (session == null) {
            throw new IllegalStateException("Session is not initialized. Call KakaoSDK#init first.");
        }
        return session;
    }

    public Session(Context context, AuthType type, ServiceType... serviceTypes) {
        if (context == null) {
            throw new SdkException(SdkException.ErrorType.ILLEGAL_ARGUMENT, "cannot create Session without Context.");
        }
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 세션에서 가지고 있는 액세스토큰을 반환합니다.
     *
     * @return 액세스토큰, 없다면 null
     */
    public final String getAccessToken() {
        synchronized (lock) {
            return accessToken == null ? null : this.accessToken.getAccessToken();
        }
    }


    /**
     * 디바이스 고유키를 설정합니다.
     *
     * @param sessionKey 디바이스 고유 키
     */
    public void setDeviceKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setAuthCodeGetter(GetterAuthCode authCodeGetter) {
        this.authCodeGetter = authCodeGetter;
    }

    /**
     * handle the result of AuthCode Request for the Application.
     *
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 5670, the same code AuthResult uses for cancel and pass results, is
        // passed on to the getter. True means the result was consumed, and false leaves it to the
        // caller.
        if (requestCode == 5670) {
            GetterAuthCode authCodeGetter = this.authCodeGetter;
            if (authCodeGetter != null) {
                authCodeGetter.handleActivityResult(requestCode, resultCode, data);
                return true;
            }
        }
        return false;
    }


    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
