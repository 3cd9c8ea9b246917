/*
 * Runnable that runs the page's setMHP function with arguments '3' and an empty string, as a
 * javascript: URL loaded into the bridge WebView.
 */
package app.callback2;

import com.bradatro.htappfuture.main.JavascriptInterfaceImpl;

public class MhpScriptRunner implements Runnable {
    public final JavascriptInterfaceImpl bridge;

    public MhpScriptRunner(JavascriptInterfaceImpl javascriptInterface) {
        this.bridge = javascriptInterface;
    }

    @Override
    public void run() {
        bridge.mWebView.loadUrl("javascript:setMHP('3','')");
    }
}
