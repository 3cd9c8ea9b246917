/*
 * Runnable that prepares a Looper on its thread, then blocks processing that thread's message
 * queue.
 */
package app.push;

import android.os.Looper;

public final class LooperThread implements Runnable {
    @Override
    public void run() {
        Looper.prepare();
        Looper.loop();
    }
}
