package keepalive.bridge;

import android.content.SharedPreferences;
import android.util.Pair;

import keepalive.util.ContextInitializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Stand-in for the Baidu Techain SDK's bridge to its plugins (keepalive.bridge.ProcessBridge):
 * invoke(pluginId, method, types, args) answers Pair(code, value), code 0 on success. It keeps
 * the state of two plugins:
 * - 100019, push: isPushEnabled (true once TH.init started push); addTags / deleteTags (one
 *   String[] argument), cleanTags and listTags, which answer the tags then set. Tags need push
 *   started; they are kept in the app's SharedPreferences "techain_push" (key "tags").
 *   getDeviceId (once push started) answers Pair(0, this device's id): made at the first ask and
 *   kept there (key "device_id").
 * - 100028, keep-alive: onReceiveProcessActive(pid) and onReceiveProcessBgActive(), the
 *   foreground state keepalive.active reports when an activity resumes or stops: foregroundPid
 *   is the pid last reported in front, 0 once it went to the background.
 * Anything else answers code 1.
 */
public class ProcessBridge {
    private static final ProcessBridge instance = new ProcessBridge();
    public boolean pushEnabled;
    public int foregroundPid;

    public static ProcessBridge getInstance() {
        return instance;
    }

    public synchronized Pair<Integer, Object> invoke(int pluginId, String method, Class<?>[] types, Object... args) {
        if (pluginId == 100028 && "onReceiveProcessActive".equals(method)) {
            foregroundPid = (Integer) args[0];
            return new Pair<Integer, Object>(0, foregroundPid);
        }
        if (pluginId == 100028 && "onReceiveProcessBgActive".equals(method)) {
            foregroundPid = 0;
            return new Pair<Integer, Object>(0, foregroundPid);
        }
        if (pluginId == 100019 && "isPushEnabled".equals(method)) {
            return new Pair<Integer, Object>(0, pushEnabled);
        }
        if (pluginId == 100019 && pushEnabled && "getDeviceId".equals(method)) {
            SharedPreferences prefs = ContextInitializer.context.getSharedPreferences("techain_push", 0);
            if (!prefs.contains("device_id")) {
                prefs.edit().putString("device_id", UUID.randomUUID().toString().replace("-", "")).apply();
            }
            return new Pair<Integer, Object>(0, new Pair<Integer, String>(0, prefs.getString("device_id", null)));
        }
        if (pluginId == 100019 && pushEnabled && method.endsWith("Tags")) {
            SharedPreferences prefs = ContextInitializer.context.getSharedPreferences("techain_push", 0);
            Set<String> tags = new TreeSet<String>(prefs.getStringSet("tags", Collections.<String>emptySet()));
            if ("addTags".equals(method)) {
                tags.addAll(Arrays.asList((String[]) args[0]));
            } else if ("deleteTags".equals(method)) {
                tags.removeAll(Arrays.asList((String[]) args[0]));
            } else if ("cleanTags".equals(method)) {
                tags.clear();
            } else if (!"listTags".equals(method)) {
                return new Pair<Integer, Object>(1, method);
            }
            prefs.edit().putStringSet("tags", tags).apply();
            return new Pair<Integer, Object>(0, new ArrayList<String>(tags));
        }
        return new Pair<Integer, Object>(1, method);
    }
}
