package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the HeyTap (OPPO) push SDK's entry (not served by Maven Central): init, then
 * register answers the callback at once: code 0 with this device's registration id, the same for
 * the same app and key on every start; before init, code -1.
 */
public class HeytapPushManager {
    public static Context context;

    public static void init(Context ctx, boolean needLog) {
        context = ctx.getApplicationContext();
    }

    public static void register(Context ctx, String appKey, String appSecret, ICallBackResultService callback) {
        if (context == null) {
            callback.onRegister(-1, null);
            return;
        }
        String id = UUID.nameUUIDFromBytes((ctx.getPackageName() + "/" + appKey).getBytes(StandardCharsets.UTF_8)).toString();
        callback.onRegister(0, "OPPO_CN_" + id.replace("-", ""));
    }
}
