package app.callback2;

import android.webkit.WebView;

import com.bradatro.htappfuture.base.BaseWebAty;
import com.bradatro.htappfuture.main.MainAty;

import e.p.a.b.c_2;

/**
 * Receives the result of the page-start request made in MainWebViewClient. The error argument is
 * ignored.
 */
public class LogoutCallback implements c_2 {
    public final MainWebViewClient owner;
    public final WebView webView;

    public LogoutCallback(MainWebViewClient webViewClient, WebView webView) {
        this.owner = webViewClient;
        this.webView = webView;
    }

    @Override
    public void a(String result, Exception error) {
        // An empty answer means the session is gone: clear the user and return to the start page
        if ("".equals(result)) {
            MainAty.getUserInfoStore(owner.activity).delUserinfo();
            webView.loadUrl(BaseWebAty.baseUrl);
        }
    }
}
