/*
 * Holds the state for two invoice flows started from a WebView page. One opens an invoice
 * selection page through OpenAuthTask. The other fetches a token and ticket from the portal so
 * WxCardResponseCallback can ask WeChat to pick an invoice card. That callback stores the reply
 * through the static setters, then uses the ticket, randomString and sha1Hex to sign the card
 * request. The static accessors give package callbacks access to the fields.
 */
package app.callback2;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.OpenAuthTask;
import e.p.a.n_2;
import crypto.AesCipher;
import app.callback.Marker;
import app.ui.layout.Logger2;
import app.wxapi.WxApiFactory;
import com.bradatro.htappfuture.base.BaseApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class InvoiceBridge implements Marker {

    /**
     * Starts empty and is filled from the portal reply through setAccessToken.
     */
    public String accessToken = "";
    public Activity activity;

    public AesCipher cipher;

    /**
     * Starts empty. The portal reply sets it, and it begins the string hashed into the card
     * signature.
     */
    public String ticket = "";

    public IWXAPI wxApi;

    public WebView webView;

    public OpenAuthTask.Callback resultListener = new PayResultToast(this);

    public InvoiceBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        wxApi = WxApiFactory.getInstance(activity).getApi();
        cipher = new AesCipher();
    }

    public static String getAccessToken(InvoiceBridge jsBridgeHelper) {
        return jsBridgeHelper.accessToken;
    }

    public static Activity getActivity(InvoiceBridge jsBridgeHelper) {
        return jsBridgeHelper.activity;
    }

    public static String getRandomNonce(InvoiceBridge jsBridgeHelper) {
        return jsBridgeHelper.randomString();
    }

    public static String getTicket(InvoiceBridge jsBridgeHelper) {
        return jsBridgeHelper.ticket;
    }

    public static IWXAPI getWxApi(InvoiceBridge jsBridgeHelper) {
        return jsBridgeHelper.wxApi;
    }

    public static String setAccessToken(InvoiceBridge jsBridgeHelper, String token) {
        jsBridgeHelper.accessToken = token;
        return token;
    }

    public static String setTicket(InvoiceBridge jsBridgeHelper, String newTicket) {
        jsBridgeHelper.ticket = newTicket;
        return newTicket;
    }

    public void openInvoiceSelectPage() {
        Map<String, String> map = new HashMap<>();
        // Relative page path with scene and merchant query parameters that OpenAuthTask opens for
        // the Invoice business type.
        map.put("url", "/www/invoiceSelect.htm?scene=INVOICE_EXPENSE&einvMerchantId=YOUR_EINV_MERCHANT_ID&serverRedirectUrl=http://www.vendor.example/");
        new OpenAuthTask(activity).execute("alipaysdk", OpenAuthTask.BizType.Invoice, map, resultListener, true);
    }

    public void requestWxToken() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        JSONObject request = new JSONObject();
        request.put("method", "get");
        // The request JSON is only {"method":"get"}. It is passed to cipher.encrypt together with
        // the timestamp, and the body then carries that same timestamp beside the result as param.
        String encrypt = cipher.encrypt(timestamp, request.toJSONString());
        JSONObject body = new JSONObject();
        body.put("timestamp", timestamp);
        body.put("param", encrypt);
        String bodyText = body.toJSONString();
        Logger2.log("json", bodyText);
        n_2.a(activity, BaseApplication.portalUrl + "/appWeixinToken/weixinToken", bodyText, new WxCardResponseCallback(this));
    }

    /**
     * Builds a 32-character nonce. Each character is drawn from the 62 letters and digits, and
     * nextInt(62) gives indexes 0 to 61, exactly that string's range.
     */
    public final String randomString() {
        Random random = new Random();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < 32; i++) {
            stringBuffer.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(random.nextInt(62)));
        }
        return stringBuffer.toString();
    }

    /**
     * Hashes the text's bytes in the platform default charset with SHA-1 and returns lowercase
     * hex, 40 characters for the 20-byte digest.
     */
    public static String sha1Hex(String text) {
        MessageDigest instance;
        byte[] digest = null;
        try {
            instance = MessageDigest.getInstance("SHA-1");
            instance.update(text.getBytes());
            digest = instance.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return toHexString(digest);
    }

    /**
     * Each byte is masked with 255 so it reads as 0 to 255, then padded to two digits. For
     * example, byte -1 gives "ff" and byte 10 gives "a", padded to "0a".
     */
    public static String toHexString(byte[] bytes) {
        String hex = "";
        for (int i = 0; i < bytes.length; i++) {
            String piece = "";
            String hexString = Integer.toHexString(bytes[i] & 255);
            if (hexString.length() == 1) {
                piece = piece + "0" + hexString;
            } else {
                piece = piece + hexString;
            }
            hex = hex + piece;
        }
        return hex;
    }

    public void showToast(String message, int type) {
        // Type 1 gives a short toast, and any other value gives a long one.
        if (type == 1) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }
}
