package com.bradatro.htappfuture.test;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 功能：打开帮助文档，加载 extra "url"（网页，或 assets 中的 pdf 查看页）
 */
public class TestWebViewAty extends Activity {

    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
