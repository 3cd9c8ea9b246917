package com.bradatro.htappfuture.main;

import android.os.Bundle;
import android.webkit.WebView;

import com.bradatro.htappfuture.base.BaseWebAty;

/**
 * 主界面：加载首页
 */
public class MainAty extends BaseWebAty {

    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(indexUrl);
    }
}
