package cn.com.lorvatix.sdk.hke;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A request stays in activeRequests from add until finish. The PriorityBlockingQueue is drained by
 * the single RequestDispatcher created in startDispatcher.
 */
public class RequestQueue {

    /**
     * Used for generating monotonically-increasing sequence numbers for requests.
     */
    public AtomicInteger sequenceCounter = new AtomicInteger();
    /**
     * The set of all requests currently being processed by this RequestQueue. A Request
     * will be in this set if it is waiting in any queue or currently being processed by
     * any dispatcher.
     */
    public final Set<Request<?>> activeRequests = new HashSet<>();

    /**
     * The queue of requests to service.
     */
    public final PriorityBlockingQueue<Request<?>> requestQueue = new PriorityBlockingQueue<>();


    /**
     * The request dispatcher managing this queue.
     */
    public RequestDispatcher dispatcher;

    public final RequestExecutor connection;
    public final ResponseDelivery delivery;

    public RequestQueue(RequestExecutor connection) {
        this(connection, new ExecutorResponseDelivery(new Handler(Looper.getMainLooper())));
    }

    public RequestQueue(RequestExecutor connection, ResponseDelivery delivery) {
        this.delivery = delivery;
        this.connection = connection;
    }

    private int nextSequenceNumber() {
        // The first request gets 1, and each later add gets a strictly larger number.
        return sequenceCounter.incrementAndGet();
    }

    public <T> Request<T> add(Request<T> request) {
        // Tag the request as belonging to this queue and add it to the set of current requests.
        request.setRequestQueue(this);
        // activeRequests is a plain HashSet, so every read and write, including the cancel loops,
        // holds its monitor.
        synchronized (activeRequests) {
            activeRequests.add(request);
        }

        // Process requests in the order they are added.
        request.setSequence(nextSequenceNumber());
        request.addMarker("add-to-queue");
        // Requests are accepted even before startDispatcher; they wait in the queue until a
        // dispatcher runs.
        requestQueue.add(request);
        return request;
    }


    /**
     * Starts the dispatcher in this queue.
     */
    public void startDispatcher() {
        // Make sure any currently running dispatcher is stopped.
        stopDispatcher();

        // Create the dispatcher and start it.
        dispatcher = new RequestDispatcher(requestQueue, connection, delivery);
        dispatcher.start();
    }

    /**
     * Cancels all requests in this queue whose tag equals the given tag.
     *
     * @param tag The filter. Filter == null cancels nothing,
     *            Filter != null means the request with the corresponding tag will be cancelled
     */
    @SuppressWarnings("WeakerAccess")
    public void cancelByTag(final String tag) {
        synchronized (activeRequests) {
            for (Request<?> request : activeRequests) {
                // A null tag matches nothing, and untagged requests are never cancelled by tag.
                if (tag != null && tag.equals(request.getTag())){
                    // Only the flag changes; the request stays in activeRequests until finish is
                    // called.
                    request.setCanceled(true);
                }

            }
        }
    }

    /**
     * Stops the dispatcher.
     */
    public void stopDispatcher() {
        if (dispatcher != null) {
            // The field still points at the stopped dispatcher, and queued requests remain in
            // requestQueue.
            dispatcher.quit();
        }
    }

    /**
     * Indicates that processing of the given request has finished.
     *
     * @param request request to finish
     */
    public <T> void finish(Request<T> request) {
        // Remove from the set of requests currently being processed.
        synchronized (activeRequests) {
            activeRequests.remove(request);
        }
    }

    /**
     * Like cancelByTag, but for every active request regardless of tag.
     */
    public void cancelAll() {
        synchronized (activeRequests) {
            for (Request<?> request : activeRequests) {
                request.setCanceled(true);
            }
        }
    }
}
