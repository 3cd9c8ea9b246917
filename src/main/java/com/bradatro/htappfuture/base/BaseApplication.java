package com.bradatro.htappfuture.base;

import android.app.Application;

import com.bradatro.htappfuture.R;

import cn.com.lorvatix.sdk.hke.HKEWithPasswordApi;

/**
 * 应用入口：启动时读取服务器地址
 */
public class BaseApplication extends Application {

    public static HKEWithPasswordApi hkeApi;
    public static String authUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        BaseWebAty.baseUrl = getString(R.string.server_url) + "/appWeb";
        BaseWebAty.indexUrl = BaseWebAty.baseUrl;
        authUrl = getString(R.string.auth_url);
    }
}
