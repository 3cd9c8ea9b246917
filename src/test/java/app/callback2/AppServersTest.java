/*
 * Runs the app's own request code against LocalServer under Robolectric and checks each answer the
 * way the app's callers parse it. Callback-style requests go through call, which spins the main
 * looper until the callback fires. form adds rethrowing of the error, and get is a plain
 * synchronous OkHttp GET. The session test logs out at its end, which leaves the server logged out
 * again.
 */
package app.callback2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bradatro.htappfuture.base.BaseApplication;
import com.bradatro.htappfuture.base.BaseWebAty;
import com.bradatro.htappfuture.entity.MainPDFUrl;
import com.bradatro.htappfuture.entity.SpeakInfo;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import app.ui.layout.Downloader;
import e.p.a.b.c_2;
import e.p.a.c.b_2;
import e.p.a.g_2;
import e.p.a.n_2;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import servers.LocalServer;

/**
 * The app's server, WeChat's API and the OPPO push server, as the app's callers ask them (through
 * the HTTP helper, OkHttp, Downloader) and read as those callers read the answers.
 */
@RunWith(RobolectricTestRunner.class)
public class AppServersTest {
    /**
     * Robolectric's application supplies the context for every request helper and the files
     * directory for the download.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServers() throws Exception {
        LocalServer.start();
    }

    @Test
    public void sessionProbeHelpListAndDocument() throws Exception {
        // MainWebViewClient's probe: a form POST to the page with no fields; "" is logged out
        String work = BaseWebAty.baseUrl + "/workComponent_uservue";
        // Before any login the probe must come back empty, while the index page answers whatever
        // the session.
        assertEquals("", form(work, new b_2()));
        assertTrue(form(BaseWebAty.indexUrl, new b_2()).contains("<title>首页</title>"));
        // After logging in as u1, the same empty probe returns the page, so the server keeps the
        // session between these requests.
        form(BaseWebAty.baseUrl + "/login_uservue", new b_2().a("userId", "u1"));
        assertTrue(form(work, new b_2()).contains("workComponent_uservue"));
        // Logging out restores the logged-out state for the tests that follow.
        form(BaseWebAty.baseUrl + "/logout", new b_2());

        // SpeakTestAty's search, parsed as SpeakLoadCallback does; an entry's document downloaded
        String help = BaseApplication.serverUrl + "/appWeb2/getHelpList";
        // The keywords travel inside a JSON string field; Gson maps the answer onto SpeakInfo, and
        // these two keywords must match exactly one entry.
        SpeakInfo found = new Gson().fromJson(form(help, new b_2().a("jsonStr", "{\"userInfo\":\"\",\"keyWords\":\"发票 报销\"}")), SpeakInfo.class);
        assertEquals(1, found.getHelpList().size());
        assertEquals("微信发票导入报销说明", found.getHelpList().get(0).getWdmc());
        CompletableFuture<File> saved = new CompletableFuture<>();
        // Downloads the entry's link into filesDir/Download; the listener completes the future on
        // success or fails it with the error.
        Downloader.getInstance().download(found.getHelpList().get(0).getLjdz(), app.getFilesDir() + "/Download", new Downloader.DownloadListener() {
            public void onError(Exception e) {
                saved.completeExceptionally(e);
            }

            public void onSuccess(File file) {
                saved.complete(file);
            }

            public void onProgress(int progress) {
            }
        });
        // Waits at most 10 seconds; a missing callback ends in TimeoutException, and an error
        // callback in ExecutionException.
        File file = saved.get(10, TimeUnit.SECONDS);
        assertEquals("wechat-invoice.pdf", file.getName());
        // Looks for the PDF text operator that shows the file's name, proving the body is the
        // document itself.
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("(wechat-invoice.pdf) Tj"));

        // a search without keywords is an HTTP error, which SpeakLoadCallback takes as a failure
        Object[] answer = call(cb -> g_2.a(app, help, new b_2().a("jsonStr", "{\"keyWords\":\" \"}"), cb));
        assertNotNull(answer[1]);
    }

    @Test
    public void invoiceCheckAtTheMenusAddress() throws Exception {
        MainPDFUrl menu = new Gson().fromJson(form(BaseApplication.serverUrl + "/appWeb2/getMenuList",
                new b_2().a("userId", "u1")), MainPDFUrl.class);
        // The check address comes from the first menu item's by7, so the test follows whatever
        // address the server hands out.
        String check = menu.getMenuList().get(0).getBy7();
        String invoice = "[\"01\",\"10\",\"044031900111\",\"12345678\",\"100.00\",\"20240105\",\"12345678901234567890\",\"A1\"]";
        JSONObject passed = JSON.parseObject(form(check, new b_2().a("userId", "u1").a("userName", "张三").a("jsonStr", invoice)));
        assertTrue(passed.getBooleanValue("success"));
        assertEquals(BaseWebAty.baseUrl + "/wsyy", passed.getString("wsyyUrl"));
        assertEquals("12345678", passed.getString("fphm"));
        // Only the fourth element ends in 12345678 followed by a quote, so only that number
        // shrinks to 1234 and the 20-digit element stays as it is; userName is also left out.
        JSONObject refused = JSON.parseObject(form(check, new b_2().a("userId", "u1").a("jsonStr", invoice.replace("12345678\"", "1234\""))));
        assertEquals("0", refused.getString("status"));
        assertEquals("发票号码有误", refused.getString("msg"));
    }

    @Test
    public void weChatSignIn() throws Exception {
        // WxAuthHelper's two GETs, read as WxTokenCallback reads the first
        String tokenUrl = BaseApplication.wxApiUrl + "/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="
                + System.nanoTime() + "&grant_type=authorization_code";
        org.json.JSONObject token = new org.json.JSONObject(get(tokenUrl));
        String user = get(BaseApplication.wxApiUrl + "/sns/userinfo?access_token=" + token.getString("access_token")
                + "&openid=" + token.getString("openid"));
        assertEquals(token.getString("openid"), JSON.parseObject(user).getString("openid"));
        // Sending the same URL again, and so the same code, gets errcode 40163 instead of a token.
        assertEquals(40163, JSON.parseObject(get(tokenUrl)).getIntValue("errcode"));
    }

    @Test
    public void oppoAliasSetAndDeletedWithTheAuthToken() throws Exception {
        // JavaScriptInterfaceImplCarera's initHttpAuthToken, then initHttpSet_alias / initHttpDelete_alias
        String time = String.valueOf(System.currentTimeMillis());
        // %064x keeps the leading zeros that BigInteger drops; a digest starting with byte 0x0a
        // would otherwise print only 63 hex digits.
        String sign = String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256")
                .digest(("YOUR_OPPO_APP_KEY" + time + "YOUR_OPPO_MASTER_SECRET").getBytes("UTF-8"))));
        JSONObject auth = JSON.parseObject(form(BaseApplication.oppoAuthUrl + "/server/v1/auth",
                new b_2().a("app_key", "YOUR_OPPO_APP_KEY").a("sign", sign).a("timestamp", time)));
        String alias = "{\"registration_id\":\"reg-1\",\"alias\":\"s1_u1\"}";
        // The same auth token serves both actions, and each must answer with code 0.
        for (String action : new String[]{"set_alias", "delete_alias"}) {
            b_2 headers = new b_2().a("auth_token", auth.getJSONObject("data").getString("auth_token"));
            String url = BaseApplication.oppoDeviceUrl + "/server/v1/device/" + action;
            assertEquals(0, JSON.parseObject((String) call(cb -> n_2.a(app, url, headers, alias, cb))[0]).getIntValue("code"));
        }
        // A token the server never issued is refused with code 11.
        String refused = (String) call(cb -> n_2.a(app, BaseApplication.oppoDeviceUrl + "/server/v1/device/set_alias",
                new b_2().a("auth_token", "old"), alias, cb))[0];
        assertEquals(11, JSON.parseObject(refused).getIntValue("code"));
    }

    private String form(String url, b_2 fields) throws Exception {
        Object[] answer = call(cb -> g_2.a(app, url, fields, cb));
        if (answer[1] != null) {
            throw (Exception) answer[1];
        }
        return (String) answer[0];
    }

    /** The helper's answer {body, error}, delivered on the main thread. */
    private static Object[] call(Consumer<c_2> request) throws InterruptedException {
        // The third slot marks completion, because body and error may both be null.
        Object[] answer = new Object[3];
        request.accept((body, error) -> {
            answer[0] = body;
            answer[1] = error;
            answer[2] = true;
        });
        // At most 1000 rounds of a 5 ms sleep and a main-looper idle, about 5 seconds; on timeout
        // the slots stay null and form returns null.
        for (int i = 0; i < 1000 && answer[2] == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer;
    }

    private static String get(String url) throws Exception {
        // Synchronous and outside the app's helpers; the whole body is read into a string.
        return new OkHttpClient().newCall(new Request.Builder().url(url).get().build()).execute().body().string();
    }
}
