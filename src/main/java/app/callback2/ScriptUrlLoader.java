/*
 * Runnable that loads the URL given at construction into the bridge WebView, so the value is
 * independent of bridge.url.
 */
package app.callback2;

import com.bradatro.htappfuture.main.JavascriptInterfaceImpl;

public class ScriptUrlLoader implements Runnable {
    public final JavascriptInterfaceImpl bridge;
    public final String url;

    public ScriptUrlLoader(JavascriptInterfaceImpl javascriptInterface, String scriptUrl) {
        this.bridge = javascriptInterface;
        this.url = scriptUrl;
    }

    @Override
    public void run() {
        bridge.mWebView.loadUrl(url);
    }
}
