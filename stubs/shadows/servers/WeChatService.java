package servers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import crypto.AesCipher;

/**
 * Stand-in for the invoice portal (portal_url) and WeChat's API (wx_api_url) as the app calls them.
 * <ul>
 * <li>portal {@code /appWeixinToken/weixinToken}: JSON {"timestamp", "param"}, param being
 * {"method": "get"} encrypted with crypto.AesCipher's scheme (AES/CBC/PKCS5Padding, key the first
 * 16 bytes of SHA-256(SECRET), IV MD5(timestamp), Base64). Answers {"flg": "success", "token",
 * "ticket"}: a WeChat API access token (accepted by getinvoiceinfo below) and a card ticket; or
 * {"flg": "error", "result"}.</li>
 * <li>GET {@code /sns/oauth2/access_token?appid&secret&code&grant_type=authorization_code}: the app
 * registered here is YOUR_WECHAT_APP_ID with YOUR_WECHAT_APP_SECRET; a code (from the WeChat app)
 * is good once and names one user (openid derived from it). Answers {"access_token",
 * "expires_in", "refresh_token", "openid", "scope"}.</li>
 * <li>GET {@code /sns/userinfo?access_token&openid}: {"openid", "nickname", ...} for the token's
 * user.</li>
 * <li>POST {@code /card/invoice/reimburse/getinvoiceinfo?access_token} with JSON {"card_id",
 * "encrypt_code"}: the invoice of that card, its numbers derived from the encrypt code.</li>
 * </ul>
 * WeChat's errors are {"errcode", "errmsg"} with WeChat's codes.
 */
final class WeChatService {
    static final String APP_ID = "YOUR_WECHAT_APP_ID";
    static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    private final SecureRandom random = new SecureRandom();
    private final Set<String> usedCodes = new HashSet<>();
    private final Map<String, String> userTokens = new HashMap<>();
    private final Set<String> apiTokens = new HashSet<>();

    synchronized void portalToken(LocalServer.Call call) throws Exception {
        String method;
        try {
            JSONObject request = JSON.parseObject(call.body);
            method = JSON.parseObject(decrypt(request.getString("timestamp"), request.getString("param"))).getString("method");
        } catch (Exception e) {
            method = null;
        }
        JSONObject answer = new JSONObject();
        answer.put("flg", "get".equals(method) ? "success" : "error");
        if (method == null) {
            answer.put("result", "参数解密失败");
        } else if (!"get".equals(method)) {
            answer.put("result", "不支持的方法: " + method);
        } else {
            String token = hex(24);
            // The portal's token is kept with no age, so invoiceInfo accepts it for as long as
            // this server runs, unlike WeChat's API access tokens, which lapse after 7200 seconds.
            apiTokens.add(token);
            answer.put("token", token);
            answer.put("ticket", hex(16));
        }
        call.json(answer);
    }

    synchronized void accessToken(LocalServer.Call call) throws Exception {
        Map<String, String> q = call.query;
        String code = q.get("code");
        if (!APP_ID.equals(q.get("appid"))) {
            error(call, 40013, "invalid appid");
        } else if (!APP_SECRET.equals(q.get("secret"))) {
            error(call, 40125, "invalid appsecret");
        } else if (!"authorization_code".equals(q.get("grant_type"))) {
            error(call, 40002, "invalid grant_type");
        } else if (LocalServer.blank(code)) {
            error(call, 40029, "invalid code");
        } else if (!usedCodes.add(code)) {
            error(call, 40163, "code been used");
        } else {
            String openId = "o" + Base64.getUrlEncoder().withoutPadding().encodeToString(digest(APP_ID + code)).substring(0, 27);
            String token = hex(32);
            // The token is kept with no age and nothing here checks one, so it stays good for as
            // long as this server runs, unlike WeChat, where a web access token lapses after the
            // expires_in of 7200 seconds given below.
            userTokens.put(token, openId);
            JSONObject answer = new JSONObject();
            answer.put("access_token", token);
            answer.put("expires_in", 7200);
            // The refresh token is random, kept nowhere and taken by no route, so it cannot be
            // traded for a new access token, unlike WeChat, which takes it at
            // /sns/oauth2/refresh_token.
            answer.put("refresh_token", hex(32));
            answer.put("openid", openId);
            answer.put("scope", "snsapi_userinfo");
            call.json(answer);
        }
    }

    synchronized void userInfo(LocalServer.Call call) throws Exception {
        String openId = userTokens.get(call.query.get("access_token"));
        if (openId == null) {
            error(call, 40001, "invalid credential, access_token is invalid or not latest");
        } else if (!openId.equals(call.query.get("openid"))) {
            error(call, 40003, "invalid openid");
        } else {
            JSONObject answer = new JSONObject();
            answer.put("openid", openId);
            answer.put("nickname", "微信用户" + openId.substring(openId.length() - 4));
            answer.put("sex", 0);
            answer.put("province", "");
            answer.put("city", "");
            answer.put("country", "CN");
            answer.put("headimgurl", "");
            answer.put("privilege", new String[0]);
            call.json(answer);
        }
    }

    synchronized void invoiceInfo(LocalServer.Call call) throws Exception {
        JSONObject request = JSON.parseObject(call.body);
        if (!apiTokens.contains(call.query.get("access_token"))) {
            error(call, 40001, "invalid credential, access_token is invalid or not latest");
        } else if (request == null || LocalServer.blank(request.getString("card_id"))) {
            error(call, 40073, "invalid card id");
        } else if (LocalServer.blank(request.getString("encrypt_code"))) {
            error(call, 40056, "invalid serial code");
        } else {
            // The invoice is computed from the SHA-256 of card_id and encrypt_code, not looked up
            // as WeChat does, so the same pair always gives the same invoice. The fee is the hash
            // mod 100000 plus 100, so it runs from 100 to 100099. billing_time is a fixed base
            // plus up to 9999999 seconds. billing_no has 8 digits, and billing_code has 12 digits
            // taken from the hash shifted right by 32 bits.
            BigInteger number = new BigInteger(1, digest(request.getString("card_id") + request.getString("encrypt_code")));
            JSONObject user = new JSONObject();
            user.put("fee", number.mod(BigInteger.valueOf(100000)).intValue() + 100);
            user.put("title", "报销单位");
            user.put("billing_time", 1700000000L + number.mod(BigInteger.valueOf(10000000)).longValue());
            user.put("billing_no", String.format("%08d", number.mod(BigInteger.valueOf(100000000))));
            user.put("billing_code", String.format("%012d", number.shiftRight(32).mod(BigInteger.valueOf(1000000000000L))));
            user.put("reimburse_status", "INVOICE_REIMBURSE_INIT");
            JSONObject answer = new JSONObject();
            answer.put("errcode", 0);
            answer.put("errmsg", "ok");
            answer.put("card_id", request.getString("card_id"));
            answer.put("type", "增值税电子普通发票");
            answer.put("user_info", user);
            call.json(answer);
        }
    }

    private static void error(LocalServer.Call call, int code, String message) throws Exception {
        JSONObject answer = new JSONObject();
        answer.put("errcode", code);
        answer.put("errmsg", message);
        call.json(answer);
    }

    /** The portal's side of crypto.AesCipher's scheme. */
    private static String decrypt(String timestamp, String param) throws Exception {
        byte[] key = Arrays.copyOf(digest(AesCipher.SECRET), 16);
        byte[] iv = MessageDigest.getInstance("MD5").digest(timestamp.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return new String(cipher.doFinal(Base64.getDecoder().decode(param)), StandardCharsets.UTF_8);
    }

    private static byte[] digest(String text) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    private String hex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        return String.format("%0" + bytes * 2 + "x", new BigInteger(1, data));
    }
}
