/*
 * Runs the authorization-code flow end to end. SdkInitializer receives the application context,
 * and an auth-code getter is registered on the Session singleton. The server's consent redirect is
 * handed to handleActivityResult so the getter captures the code. WebAuthHelper.requestAccessToken
 * then exchanges the code once for a long-lived token. A second exchange throws, and passing its
 * error to a SessionCallback must reach onSessionClosed with the invalid-token code.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bradatro.htappfuture.base.BaseApplication;
import com.kakao.auth.authorization.authcode.GetterAuthCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.sdk.network.ErrorResult;
import app.sdk.session.api.response.JsonResponse;
import app.session.auth.AuthResult;
import app.session.web.WebAuthHelper;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import servers.LocalServer;

/** The session SDK's token exchange with the OAuth server stand-in, as a caller of the library does it. */
@RunWith(RobolectricTestRunner.class)
public class WebAuthHelperTest {
    /**
     * Both values go into the authorize URL and both exchanges, so the client id and redirect stay
     * identical throughout.
     */
    static final String APP_ID = "test-app", REDIRECT = "testapp://oauth";

    @Before
    public void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void codeFromTheLoginResultExchangedForATokenOnceThenTheSessionIsClosed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The anonymous AppConfig only supplies the context, through a lambda ApplicationConfig.
        SdkInitializer.initialize(new AppConfig() {
            public ApplicationConfig getApplicationConfig() {
                return () -> context;
            }
        });
        // A one-element array lets the anonymous listener hand the code back to the test.
        String[] code = new String[1];
        Session.getInstance().setAuthCodeGetter(new GetterAuthCode(new GetterAuthCode.Listener() {
            public void onAuthCode(String authCode) {
                code[0] = authCode;
            }

            public void onError(String error) {
                fail(error);
            }
        }));
        // the login screen returns the redirect of the server's consent
        String redirect = new OkHttpClient.Builder().followRedirects(false).build().newCall(new Request.Builder()
                .url(BaseApplication.authUrl + "/oauth/authorize?response_type=code&client_id=" + APP_ID + "&redirect_uri=" + REDIRECT)
                .build()).execute().header("Location");
        // A true result means the Session accepted this request code and result, and by then the
        // code must already have reached onAuthCode, since code[0] is read right after.
        assertTrue(Session.getInstance().handleActivityResult(5670, Activity.RESULT_OK, new Intent().setData(Uri.parse(redirect))));

        AuthResult result = WebAuthHelper.requestAccessToken(context, APP_ID, REDIRECT, code[0], null, null);
        assertTrue(result.isSuccess() && result.getToken().hasAccessToken());
        // expiresIn is compared against a lower bound, not an exact value.
        assertTrue(result.getToken().getExpiresIn() > 43_000_000);

        try {
            // The same code again must throw rather than return a result, because the server takes
            // a code only once.
            WebAuthHelper.requestAccessToken(context, APP_ID, REDIRECT, code[0], null, null);
            fail();
        } catch (JsonResponse.ResponseException used) {
            ErrorResult[] closed = new ErrorResult[1];
            // onFailureForUiThread is called directly on the test thread with the exception's
            // ErrorResult, and only onSessionClosed may run.
            new SessionCallback<Void>() {
                public void onNotSignedUp() {
                    fail();
                }

                public void onSessionClosed(ErrorResult errorResult) {
                    closed[0] = errorResult;
                }
            }.onFailureForUiThread(used.getErrorResult());
            assertEquals(ErrorCode.INVALID_TOKEN_CODE.code, closed[0].getErrorCode());
        }
    }
}
