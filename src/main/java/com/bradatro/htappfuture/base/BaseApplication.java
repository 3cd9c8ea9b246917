package com.bradatro.htappfuture.base;

import android.app.Application;

import com.bradatro.htappfuture.R;

import cn.com.lorvatix.sdk.hke.HKEWithPasswordApi;

/**
 * 应用入口：启动时读取服务器地址
 */
public class BaseApplication extends Application {

    public static HKEWithPasswordApi hkeApi;
    public static String serverUrl, portalUrl, wxApiUrl, oppoAuthUrl, oppoDeviceUrl, adminUrl, previewUrl, authUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        serverUrl = getString(R.string.server_url);
        portalUrl = getString(R.string.portal_url);
        wxApiUrl = getString(R.string.wx_api_url);
        oppoAuthUrl = getString(R.string.oppo_auth_url);
        oppoDeviceUrl = getString(R.string.oppo_device_url);
        adminUrl = getString(R.string.admin_url);
        previewUrl = getString(R.string.preview_url);
        authUrl = getString(R.string.auth_url);
        BaseWebAty.baseUrl = serverUrl + "/appWeb";
        BaseWebAty.indexUrl = BaseWebAty.baseUrl;
    }
}
