/*
 * Sleeps five seconds on its own thread, then posts a CallbackRunnable to the bridge's handler, so
 * the WebView call runs on that handler's thread, not on this one.
 */
package app.callback2;

import android.os.SystemClock;

import com.bradatro.htappfuture.main.JavascriptInterfaceImpl;

public class DelayedCallbackThread extends Thread {
    public final JavascriptInterfaceImpl bridge;
    public final String functionName;
    public final String message;

    public DelayedCallbackThread(JavascriptInterfaceImpl bridge, String functionName, String message) {
        this.bridge = bridge;
        this.functionName = functionName;
        this.message = message;
    }
    public void run() {
        SystemClock.sleep(5000);
        // Passing this lets the runnable read bridge, functionName and message.
        bridge.mHandler.post(new CallbackRunnable(this));
    }
}
