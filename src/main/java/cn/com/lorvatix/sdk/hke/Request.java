/*
 * Base for queued operations. Subclasses validate input in checkArguments and do their work in
 * execute against a NativeApiConnection, while this class holds the listeners, the queue link, the
 * cancel and delivered flags, a tag and a sequence number. Requests order by priority and then by
 * sequence, which is how a PriorityBlockingQueue picks the next one. When logging is enabled, each
 * request carries a MarkerLog that timestamps named steps and prints their intervals once finish
 * is called.
 */
package cn.com.lorvatix.sdk.hke;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.com.lorvatix.sdk.hke.util.log.LogConfig;

import java.util.ArrayList;
import java.util.List;

public abstract class Request<T> implements Comparable {

    public Response.SuccessListener<T> successListener;

    public Response.ErrorListener errorListener;

    public RequestQueue queue;

    /**
     * The dispatcher checks this right after it takes the request, and a canceled request is
     * finished there without running checkArguments or execute.
     */
    public boolean canceled = false;

    /**
     * Set by the dispatcher just before a successful response is posted.
     */
    public boolean delivered = false;

    public String tag;

    /**
     * Null until setSequence is called. It must be set before two requests of equal priority are
     * compared, because comparePriority subtracts the two values.
     */
    public Integer sequence;

    /**
     * Null when logging is off, so every use of it below is guarded by MarkerLog.DEBUG.
     */
    public final MarkerLog markerLog = MarkerLog.DEBUG ? new MarkerLog() : null;

    public Request(Response.SuccessListener<T> successListener, Response.ErrorListener errorListener) {
        this.successListener = successListener;
        this.errorListener = errorListener;
    }

    public abstract void checkArguments() throws HKEException;

    public abstract Response<T> execute(NativeApiConnection connection) throws HKEException;

    /**
     * The listener is optional, and a null listener turns delivery into a no-op.
     */
    public void deliverError(HKEException error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    public void deliverResponse(T response) {
        if (successListener != null) {
            successListener.onResponse(response);
        }
    }

    /**
     * Every request shown here reports NORMAL, since none of the subclasses overrides this.
     */
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setRequestQueue(RequestQueue queue) {
        this.queue = queue;
    }

    public final void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setCanceled(boolean canceled) {
        LogConfig.log(MarkerLog.TAG, this.toString() + " setCancel");
        this.canceled = canceled;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void addMarker(String name) {
        if (MarkerLog.DEBUG) {
            markerLog.addMarker(name, Thread.currentThread().getId());
        }
    }

    public void markDelivered() {
        delivered = true;
    }

    /**
     * Removes the request from its queue first and then closes its marker log. After that, the log
     * rejects any further markers.
     */
    public void finish(final String tag) {
        if (queue != null) {
            queue.finish(this);
        }
        if (MarkerLog.DEBUG) {
            final long threadId = Thread.currentThread().getId();
            // Off the main thread, the marker and the log's finish are posted to the main thread.
            // The recorded thread id is still that of the calling thread, captured above.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getMarkerLog(Request.this).addMarker(tag, threadId);
                            getMarkerLog(Request.this).finish(Request.this.toString());
                        }
                    });
                } else {  // In this case, it is on the UI thread.
                markerLog.addMarker(tag, threadId);
                markerLog.finish(this.toString());
            }
        }
    }

    public static MarkerLog getMarkerLog(Request request) {
        return request.markerLog;
    }

    /**
     * Higher priority sorts first. With this request at NORMAL (ordinal 1) and the other at HIGH
     * (2), 2 - 1 = 1 places this one after the other. Equal priorities fall back to sequence, so
     * with sequences 3 and 5 the result is -2 and the earlier request goes first.
     */
    public int comparePriority(Request<T> other) {
        Priority left = this.getPriority();
        Priority right = other.getPriority();

        return left == right ?
                this.sequence - other.sequence :
                right.ordinal() - left.ordinal();
    }

    @Override
    public int compareTo(Object other) {
        return comparePriority((Request<T>) other);
    }

    /**
     * Collects named, timestamped markers for one request and prints them once as a timing table.
     */
    static class MarkerLog {
        public static final boolean DEBUG = LogConfig.isLoggable();

        public static final String TAG = "ACME-HKE";

        private static class Marker {
            public final String name;

            public final long threadId;

            public final long time;

            public Marker(String name, long threadId, long time) {
                this.name = name;
                this.threadId = threadId;
                this.time = time;
            }
        }

        public final List<Marker> markers = new ArrayList();

        public boolean finished = false;

        /**
         * Synchronized because markers can arrive from the dispatcher thread and from the main
         * thread.
         */
        public synchronized void addMarker(String name, long threadId) {
            if (finished) {
                throw new IllegalStateException("Marker added to finished log");
            }
            markers.add(new Marker(name, threadId, SystemClock.elapsedRealtime()));
        }

        public synchronized void finish(String header) {
            finished = true;
            long duration = getTotalTime();
            // With no markers, or with every marker at the same time, the log is marked finished
            // but prints nothing.
            if (duration <= 0) {
                return;
            }
            // Each line shows the gap since the previous marker, so the first line always reads
            // +0. For markers at 100, 130 and 175 ms, the header shows 75 ms and the lines show
            // +0, +30 and +45.
            long prevTime = markers.get(0).time;
            LogConfig.log(TAG, "(%-4d ms) %s", duration, header);
            for (Marker marker : markers) {
                long intervalMs = marker.time - prevTime;
                LogConfig.log(TAG, "(+%-4d) [%2d] %s", intervalMs, marker.threadId, marker.name);
                prevTime = marker.time;
            }
        }

        @Override
        public void finalize() throws Throwable {
            if (!finished) {
                finish("Request on the loose");
                LogConfig.error(TAG, "Marker log finalized without finish() - uncaught exit point for request");
            }
        }

        private long getTotalTime() {
            if (markers.size() == 0) {
                return 0;
            }
            long first = markers.get(0).time;
            long last = markers.get(markers.size() - 1).time;
            return last - first;
        }
    }

    /**
     * Declaration order matters: comparePriority uses ordinal(), so IMMEDIATE ranks highest and
     * LOW lowest.
     */
    enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    @Override
    public String toString() {
        // For example, a canceled NORMAL request with sequence 7 prints "[X] NORMAL 7".
        return (canceled ? "[X] " : "[ ] ")
                + getPriority() + " "
                + sequence;
    }

}
