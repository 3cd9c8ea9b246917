package com.bradatro.htappfuture.base;

import android.app.Activity;

/**
 * 网页界面的基类：首页地址
 */
public class BaseWebAty extends Activity {

    public static String baseUrl;
    public static String indexUrl;
}
