/*
 * Runs the CancelScriptClickListener's stored script in its bridge's WebView by loading it as a
 * javascript: URL.
 */
package app.callback2;

public class LoadUrlRunnable implements Runnable {
    public final CancelScriptClickListener listener;
    public LoadUrlRunnable(CancelScriptClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        String url="javascript:"+ listener.script;
        listener.bridge.mWebView.loadUrl(url);
    }
}
