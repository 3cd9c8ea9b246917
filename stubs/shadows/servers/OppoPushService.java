package servers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the OPPO push server as JavaScriptInterfaceImplCarera calls it (oppo_auth_url,
 * oppo_device_url); every answer is {"code", "message", "data"}, code 0 on success.
 * <ul>
 * <li>{@code /server/v1/auth}: form fields app_key, timestamp, sign = SHA-256 hex of app_key +
 * timestamp + master secret; the app registered here is YOUR_OPPO_APP_KEY with
 * YOUR_OPPO_MASTER_SECRET. data = {"auth_token", "create_time"}.</li>
 * <li>{@code /server/v1/device/set_alias} and {@code delete_alias}: header auth_token (from auth),
 * JSON {"registration_id", "alias"}; the alias is kept for the registration id, or removed.</li>
 * </ul>
 */
final class OppoPushService {
    static final String APP_KEY = "YOUR_OPPO_APP_KEY";
    static final String MASTER_SECRET = "YOUR_OPPO_MASTER_SECRET";
    static final int INVALID_APP_KEY = 10, INVALID_AUTH_TOKEN = 11, INVALID_SIGN = 12, INVALID_PARAMETER = 14;

    private final SecureRandom random = new SecureRandom();
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, String> aliases = new HashMap<>();

    synchronized void auth(LocalServer.Call call) throws Exception {
        Map<String, String> form = call.form;
        if (!APP_KEY.equals(form.get("app_key"))) {
            answer(call, INVALID_APP_KEY, "Invalid AppKey", null);
        } else if (!sha256Hex(APP_KEY + form.get("timestamp") + MASTER_SECRET).equals(form.get("sign"))) {
            answer(call, INVALID_SIGN, "Invalid Sign", null);
        } else {
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            String token = String.format("%032x", new BigInteger(1, bytes));
            // Tokens stay in this set, with no expiry, for as long as this server runs, unlike
            // OPPO's push server, whose auth tokens expire.
            tokens.add(token);
            JSONObject data = new JSONObject();
            data.put("auth_token", token);
            data.put("create_time", System.currentTimeMillis());
            answer(call, 0, "Success", data);
        }
    }

    void setAlias(LocalServer.Call call) throws Exception {
        alias(call, true);
    }

    void deleteAlias(LocalServer.Call call) throws Exception {
        alias(call, false);
    }

    private synchronized void alias(LocalServer.Call call, boolean set) throws Exception {
        JSONObject request = JSON.parseObject(call.body);
        String id = request == null ? null : request.getString("registration_id");
        String alias = request == null ? null : request.getString("alias");
        if (!tokens.contains(call.header("auth_token"))) {
            answer(call, INVALID_AUTH_TOKEN, "Invalid AuthToken", null);
        } else if (LocalServer.blank(id) || LocalServer.blank(alias)) {
            answer(call, INVALID_PARAMETER, "registration_id and alias are required", null);
        } else {
            if (set) {
                aliases.put(id, alias);
            } else {
                aliases.remove(id);
            }
            answer(call, 0, "Success", request);
        }
    }

    private static void answer(LocalServer.Call call, int code, String message, Object data) throws Exception {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("message", message);
        answer.put("data", data);
        call.json(answer);
    }

    private static String sha256Hex(String text) throws Exception {
        return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))));
    }
}
