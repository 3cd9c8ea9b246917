/*
 * Drives InvoiceBridge's token request and WxCardResponseCallback against the local server started
 * before each test, then reads the outcome from the latest toast and from PreferencesHelper. The
 * first test follows the full path: a 32-character ticket is stored, a toast reports that WeChat
 * is not installed, and the stored accToken is accepted by the invoice info call. The second posts
 * an unreadable param directly and expects the portal's error text as the toast. awaitToast must
 * run before the toast assertions, since the answers arrive asynchronously.
 */
package app.callback2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.bradatro.htappfuture.base.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.ui.layout.PreferencesHelper;
import e.p.a.n_2;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import servers.LocalServer;

/**
 * The WeChat invoice token request (getWxfp's first step) through the HTTP helper, answered by the
 * local stand-in of the invoice portal at the setting portal_url.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceBridgeTest {

    @Before
    public void startServers() throws Exception {
        // Runs before every test because both tests make real HTTP calls to the BaseApplication
        // URLs that this server answers.
        LocalServer.start();
    }

    @Test
    public void tokenIsStoredThenWeChatIsLookedFor() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // requestWxToken does not wait for the answer, so the results are only checked after
        // awaitToast.
        new InvoiceBridge(activity, new WebView(activity)).requestWxToken();
        awaitToast();

        assertEquals("当前手机未安装微信", ShadowToast.getTextOfLatestToast());
        // Only the length is checked; the ticket's value comes from the server.
        assertEquals(32, PreferencesHelper.getInstance(activity).getString("ticket").length());
        // the stored token is the one WeChat's invoice API takes (WXEntryActivity's next request)
        String url = BaseApplication.wxApiUrl + "/card/invoice/reimburse/getinvoiceinfo?access_token="
                + PreferencesHelper.getInstance(activity).getString("accToken");
        RequestBody card = RequestBody.create(MediaType.parse("application/json"), "{\"card_id\":\"c1\",\"encrypt_code\":\"e1\"}");
        // This is a synchronous OkHttp call on the test thread, and the body is read once into a
        // string.
        String info = new OkHttpClient().newCall(new Request.Builder().url(url).post(card).build()).execute().body().string();
        assertEquals("ok", JSON.parseObject(info).getString("errmsg"));
    }

    @Test
    public void requestItCannotReadShowsThePortalsText() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Skips requestWxToken and posts through n_2.a with a param the portal cannot decrypt, so
        // the callback receives the portal's error and shows its text.
        n_2.a(activity, BaseApplication.portalUrl + "/appWeixinToken/weixinToken", "{\"timestamp\":\"1\",\"param\":\"AAAA\"}",
                new WxCardResponseCallback(new InvoiceBridge(activity, new WebView(activity))));
        awaitToast();

        assertEquals("参数解密失败", ShadowToast.getTextOfLatestToast());
    }

    private static void awaitToast() throws InterruptedException {
        // Polls up to 1500 times at 10 ms, about 15 seconds, and idles the main looper each round
        // so callbacks posted there can run. It stops at the first toast and returns silently on
        // timeout, which leaves the assertion to fail.
        for (int i = 0; i < 1500 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
