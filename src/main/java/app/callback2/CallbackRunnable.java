package app.callback2;

/**
 * Builds a javascript: URL that calls the DelayedCallbackThread's named function with its message
 * plus " from android", then loads it into the bridge's WebView.
 */
public class CallbackRunnable implements Runnable {
    public final DelayedCallbackThread task;
    public CallbackRunnable(DelayedCallbackThread task) {
        this.task = task;
    }

    @Override
    public void run() {
        final String url = "javascript:"+ task.functionName + "('"+ task.message + " from android "+ "')";
        task.bridge.mWebView.loadUrl(url);
    }
}
