/*
 * WebView client for the main activity that drives its loading dialog and floating menu around
 * page loads. Each page start shows the loading dialog, opens the menu with the shut image and
 * records it as open. When online, it also calls g_2.a with the URL and a LogoutCallback. Each
 * page finish dismisses the dialog, and resource loads keep the static MainAty.isSubPage flag
 * current.
 */
package app.callback2;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.just.agentweb.WebViewClient;
import com.bradatro.htappfuture.R;
import com.bradatro.htappfuture.base.BaseWebAty;
import com.bradatro.htappfuture.main.MainAty;

import e.p.a.c.b_2;
import e.p.a.g_2;
import app.ui.layout.NetworkUtils;

public class MainWebViewClient extends WebViewClient {
    public final MainAty activity;

    public MainWebViewClient(MainAty mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        // Flags whether the current page is neither the work component page nor the login page
        if (!(BaseWebAty.baseUrl + "/workComponent_uservue").equals(webView.getUrl()) && !(BaseWebAty.baseUrl + "/login_uservue").equals(webView.getUrl())) {
            // The check compares the whole current URL. For example, baseUrl +
            // "/login_uservue?x=1" is not equal, so it counts as a sub page.
            MainAty.isSubPage = true;
        } else {
            MainAty.isSubPage = false;
        }
        super.onLoadResource(webView, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (MainAty.getLoadingDialog(this.activity) != null) {
            MainAty.getLoadingDialog(this.activity).dismiss();
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        MainAty.getLoadingDialog(this.activity).setTitleText("请稍后...").show();
        MainAty.getMenuToggleImage(this.activity).setImageResource(R.mipmap.shut);
        MainAty.getMenuView(this.activity).open();
        MainAty.setMenuOpen(this.activity, true);
        if (NetworkUtils.isNetworkConnected(this.activity)) {
            g_2.a(this.activity, url, new b_2(), new LogoutCallback(this, webView));
        }
        super.onPageStarted(webView, url, bitmap);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling stops the load on any certificate error instead of proceeding past it.
        if (handler != null) {
            handler.cancel();
        }
    }
}
