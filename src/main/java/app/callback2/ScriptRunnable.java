package app.callback2;

public class ScriptRunnable implements Runnable {
    public final ScriptClickListener task;
    public ScriptRunnable(ScriptClickListener task) {
        this.task = task;
    }

    @Override
    public void run() {
        String url="javascript:"+ task.script;
        task.bridge.mWebView.loadUrl(url);
    }
}
