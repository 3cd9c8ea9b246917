package app.callback2;

/**
 * Runs the ConfirmScriptClickListener's stored script in its bridge's WebView by loading it as a
 * javascript: URL.
 */
public class ScriptRunnable implements Runnable {
    public final ConfirmScriptClickListener listener;
    public ScriptRunnable(ConfirmScriptClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        String url="javascript:"+ listener.script;
        listener.bridge.mWebView.loadUrl(url);
    }
}
