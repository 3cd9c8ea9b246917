/*
 * Runnable that loads bridge.url into the bridge WebView, reading the field when it runs, not when
 * it is built.
 */
package app.callback2;

import com.bradatro.htappfuture.main.JavascriptInterfaceImpl;

public class UrlLoader implements Runnable {
    public final JavascriptInterfaceImpl bridge;

    public UrlLoader(JavascriptInterfaceImpl javascriptInterface) {
        this.bridge = javascriptInterface;
    }

    @Override
    public void run() {
        bridge.mWebView.loadUrl(bridge.url);
    }
}
