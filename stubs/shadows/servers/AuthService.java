package servers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the OAuth server of the session SDK (app.session; auth_url), as
 * app.sdk.session.auth.token.AccessTokenRequest calls it.
 * <ul>
 * <li>{@code GET /oauth/authorize}: client_id, redirect_uri, response_type=code, and a PKCE
 * code_challenge (S256) if the client uses one; the user's consent, answered with a redirect to
 * redirect_uri?code=..., a code for that client, redirect URI and challenge, good once.</li>
 * <li>{@code POST /oauth/token}: form grant_type=authorization_code, client_id, redirect_uri, code,
 * and code_verifier if a challenge was given: {"access_token", "token_type", "refresh_token",
 * "expires_in"}.</li>
 * </ul>
 * Errors are {"code", "msg"}: 400 with -2 for a missing parameter; 401 with -401
 * (ErrorCode.INVALID_TOKEN_CODE) for a code unknown, used, given to another client or redirect URI,
 * or whose verifier does not match its challenge.
 */
final class AuthService {
    static final int INVALID_PARAMETER = -2, INVALID_GRANT = -401, EXPIRES_IN = 43199;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Map<String, String>> grants = new HashMap<>();

    synchronized void authorize(LocalServer.Call call) throws Exception {
        Map<String, String> query = call.query;
        if (LocalServer.blank(query.get("client_id")) || LocalServer.blank(query.get("redirect_uri")) || !"code".equals(query.get("response_type"))) {
            error(call, 400, INVALID_PARAMETER, "client_id, redirect_uri and response_type=code are required");
            return;
        }
        String code = random(16);
        grants.put(code, query);
        call.exchange.getResponseHeaders().set("Location", query.get("redirect_uri") + "?code=" + code);
        call.answer(302, "text/plain", new byte[0]);
    }

    synchronized void token(LocalServer.Call call) throws Exception {
        Map<String, String> form = call.form;
        if (!"authorization_code".equals(form.get("grant_type")) || LocalServer.blank(form.get("code")) || LocalServer.blank(form.get("client_id"))) {
            error(call, 400, INVALID_PARAMETER, "grant_type=authorization_code, code and client_id are required");
            return;
        }
        Map<String, String> grant = grants.remove(form.get("code"));
        if (grant == null || !grant.get("client_id").equals(form.get("client_id")) || !grant.get("redirect_uri").equals(form.get("redirect_uri"))
                || grant.containsKey("code_challenge") && !grant.get("code_challenge").equals(s256(form.get("code_verifier")))) {
            error(call, 401, INVALID_GRANT, "invalid_grant: authorization code not found");
            return;
        }
        JSONObject answer = new JSONObject();
        answer.put("access_token", random(32));
        answer.put("token_type", "bearer");
        answer.put("refresh_token", random(32));
        answer.put("expires_in", EXPIRES_IN);
        call.json(answer);
    }

    private String random(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return String.format("%0" + length * 2 + "x", new BigInteger(1, bytes));
    }

    private static void error(LocalServer.Call call, int status, int code, String message) throws Exception {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("msg", message);
        call.text(status, "application/json", JSON.toJSONString(answer));
    }

    private static String s256(String verifier) throws Exception {
        return verifier == null ? null : Base64.getUrlEncoder().withoutPadding().encodeToString(
                MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)));
    }
}
