package com.baidu.techain.ac;

import android.content.Context;
import android.util.Pair;

import keepalive.active.ActiveManager;
import keepalive.bridge.ProcessBridge;
import keepalive.util.ContextInitializer;

/**
 * Stand-in for the Baidu Techain SDK's entry (com.baidu.techain.ac.TH), with its push plugin
 * (100019). init starts the SDK as the real one does: the plugins named start (push when 100019
 * is among them), the keep-alive group is set active and this process joins it
 * (keepalive.active.ActiveManager, through the SDK's provider ActiveProvider), so from then on its
 * activities' resumes and stops reach keepalive.bridge.ProcessBridge. tinvoke / tinvokeSync call a
 * plugin method through ProcessBridge (which keeps the state); tinvoke answers the callback at
 * once: onEnd(value) on code 0, else onError(code, value).
 */
public class TH {

    public static void init(Context context, String appKey, String secKey, int... pluginIds) {
        ContextInitializer.init(context);
        for (int pluginId : pluginIds) {
            if (pluginId == 100019) {
                ProcessBridge.getInstance().pushEnabled = true;
            }
        }
        ActiveManager.activateAll();
        ActiveManager.startJoinActive(context);
    }

    public static void tinvoke(int pluginId, String method, Callback callback) {
        tinvoke(pluginId, method, callback, new Class[0]);
    }

    public static void tinvoke(int pluginId, String method, Callback callback, Class<?>[] types, Object... args) {
        Pair<Integer, Object> result = ProcessBridge.getInstance().invoke(pluginId, method, types, args);
        if (result.first == 0) {
            callback.onEnd(result.second);
        } else {
            callback.onError(result.first, result.second);
        }
    }

    public static Pair<Integer, Object> tinvokeSync(int pluginId, String method) {
        return ProcessBridge.getInstance().invoke(pluginId, method, new Class[0]);
    }
}
