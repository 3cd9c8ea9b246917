/*
 * Worker thread that drains the shared priority queue. For each request it skips canceled ones,
 * runs checkArguments, hands the request to the RequestExecutor and posts the response through
 * ResponseDelivery. An HKEException or any other exception from those steps is posted as an error
 * instead, with the time since the iteration began attached. quit sets a flag and interrupts the
 * thread, and that is the only way the loop returns.
 */
package cn.com.lorvatix.sdk.hke;

import android.os.Process;
import android.os.SystemClock;

import cn.com.lorvatix.sdk.hke.util.ErrorMessages;
import cn.com.lorvatix.sdk.hke.util.log.LogConfig;

import java.util.concurrent.PriorityBlockingQueue;

public class RequestDispatcher extends Thread {

    public final static boolean DEBUG = LogConfig.isLoggable();

    public final PriorityBlockingQueue<Request<?>> queue;

    public final RequestExecutor network;

    public final ResponseDelivery delivery;

    /**
     * Volatile, so the flag set by quit on another thread is seen once the interrupt wakes take.
     */
    public volatile boolean quitting = false;

    public RequestDispatcher(PriorityBlockingQueue<Request<?>> queue,
                             RequestExecutor network,
                             ResponseDelivery delivery) {
        this.queue = queue;
        this.network = network;
        this.delivery = delivery;
    }

    public void quit() {
        quitting = true;
        interrupt();
    }

    private static final String TAG = "HKE-SDK";

    @Override
    public void run() {
        if (DEBUG) LogConfig.log(TAG, "start new dispatcher");
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        while (true) {
            // Read before queue.take(), so the time attached to an error includes any wait for the
            // next request.
            long startTimeMs = SystemClock.elapsedRealtime();
            Request<?> request = null;
            HKEException ex = null;
            try {
                request = queue.take();
                request.addMarker("queue-take");

                if (request.isCanceled()) {
                    request.finish("discard-canceled");
                    continue;
                }

                request.checkArguments();
                request.addMarker("check-argument");

                Response<?> response = network.execute(request);
                request.addMarker("network-complete");

                // Marked only on the success path and before postResponse; the error path never
                // marks the request.
                request.markDelivered();
                delivery.postResponse(request, response);
            } catch (InterruptedException e) {
                // We may have been interrupted because it was time to quit
                if (quitting) {
                    return;
                }
                // An interrupt without quit just resumes waiting, and ex is still null, so no
                // error is posted.
                continue;
            } catch (HKEException herr) {
                ex = herr;
                LogConfig.log(TAG, herr, "HKEException %s", herr.toString());
            } catch (Exception e) {
                LogConfig.log(TAG, e, "Unhandled exception %s", e.toString());
                // Unexpected exceptions get code -1 and the responseDelivery context.
                String message = ErrorMessages.format(-1,
                        "responseDelivery",
                        e.getLocalizedMessage()
                );
                ex = new HKEException(-1, message);
            } finally {
                // ex is set only by the two failure catches, so canceled, interrupted and
                // successful iterations never reach postError.
                if (ex != null) {
                    ex.setNetworkTimeMs(SystemClock.elapsedRealtime() - startTimeMs);
                    delivery.postError(request, ex);
                }
            }
        }
    }
}
