package app.callback2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.ui.layout.PreferencesHelper;
import crypto.AesCipher;

/**
 * The WeChat invoice token request (getWxfp's first step) through the HTTP helper, answered by a
 * portal on this machine that the device reaches as its HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceBridgeTest {
    private HttpServer portal;
    private String answer;
    private String path, contentType, method;

    @Before
    public void startPortal() throws Exception {
        portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        portal.createContext("/", exchange -> {
            path = exchange.getRequestURI().toString();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            JSONObject body = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            method = JSON.parseObject(decrypt(body.getString("timestamp"), body.getString("param"))).getString("method");
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(out);
            }
        });
        portal.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(portal.getAddress().getPort()));
    }

    @After
    public void stopPortal() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        portal.stop(0);
    }

    @Test
    public void tokenIsStoredThenWeChatIsLookedFor() throws Exception {
        answer = "{\"flg\":\"success\",\"token\":\"tok-1\",\"ticket\":\"tic-1\"}";
        Activity activity = Robolectric.setupActivity(Activity.class);
        new InvoiceBridge(activity, new WebView(activity)).requestWxToken();
        awaitToast();

        assertEquals("http://portal.vendor.example:8911/appWeixinToken/weixinToken", path);
        assertEquals("application/json; charset=utf-8", contentType);
        assertEquals("get", method);
        assertEquals("tok-1", PreferencesHelper.getInstance(activity).getString("accToken"));
        assertEquals("tic-1", PreferencesHelper.getInstance(activity).getString("ticket"));
        assertEquals("当前手机未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusalShowsThePortalsText() throws Exception {
        answer = "{\"flg\":\"error\",\"result\":\"参数解密失败\"}";
        Activity activity = Robolectric.setupActivity(Activity.class);
        new InvoiceBridge(activity, new WebView(activity)).requestWxToken();
        awaitToast();

        assertEquals("参数解密失败", ShadowToast.getTextOfLatestToast());
    }

    private static void awaitToast() throws InterruptedException {
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The portal's side of crypto.AesCipher's scheme. */
    private static String decrypt(String timestamp, String param) {
        try {
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                    .digest(AesCipher.SECRET.getBytes(StandardCharsets.UTF_8)), 16);
            byte[] iv = MessageDigest.getInstance("MD5").digest(timestamp.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return new String(cipher.doFinal(Base64.decode(param, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "{}";
        }
    }
}
