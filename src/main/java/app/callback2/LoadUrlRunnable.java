package app.callback2;

public class LoadUrlRunnable implements Runnable {
    public final SendScriptClickListener task;
    public LoadUrlRunnable(SendScriptClickListener task) {
        this.task = task;
    }

    @Override
    public void run() {
        String url="javascript:"+ task.script;
        task.bridge.mWebView.loadUrl(url);
    }
}
