/*
 * Runnable that loads a URL fixed at construction into the bridge WebView. Unlike UrlLoader, it
 * ignores bridge.url.
 */
package app.callback2;

import com.bradatro.htappfuture.main.JavascriptInterfaceImpl;

public class PageUrlLoader implements Runnable {
    public final JavascriptInterfaceImpl bridge;
    public final String url;

    public PageUrlLoader(JavascriptInterfaceImpl javascriptInterface, String pageUrl) {
        this.bridge = javascriptInterface;
        this.url = pageUrl;
    }

    @Override
    public void run() {
        bridge.mWebView.loadUrl(url);
    }
}
