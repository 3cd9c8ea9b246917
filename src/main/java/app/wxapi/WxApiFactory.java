/*
 * Keeps one IWXAPI per process. The first getInstance call builds it and registers the app id;
 * later calls return that same object.
 */
package app.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信接口：创建并注册应用的 IWXAPI
 */
public class WxApiFactory {
    public static WxApiFactory instance;
    public IWXAPI api;

    public WxApiFactory(Context context) {
        // The application context keeps the shared instance from holding on to whichever activity
        // made the first call. The same id is used here and in registerApp.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * This method is synchronized so that two simultaneous first calls cannot each build and
     * register an instance.
     */
    public static synchronized WxApiFactory getInstance(Context context) {
        if (instance == null) {
            instance = new WxApiFactory(context);
        }
        return instance;
    }

    public IWXAPI getApi() {
        return api;
    }
}
