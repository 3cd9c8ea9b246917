package cn.com.lorvatix.sdk.hke;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * Delivers responses and errors.
 */
public class ExecutorResponseDelivery implements ResponseDelivery {
    /**
     * Used for posting responses, typically to the main thread.
     */
    public final Executor executor;

    /**
     * Creates a new response delivery interface.
     * @param handler {@link Handler} to post responses on
     */
    public ExecutorResponseDelivery(final Handler handler) {
        // Make an Executor that just wraps the handler.
        this.executor = new Executor() {
            // Every delivery runs on the handler's thread, which is the main thread when the
            // single-argument RequestQueue constructor is used.
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response) {
        postResponse(request, response, null);
    }

    @Override
    public void postError(Request<?> request, HKEException error) {
        // Unlike postResponse, errors do not call markDelivered.
        request.addMarker("post-error");
        Response<Object> response = Response.forError(error);
        executor.execute(new DeliveryRunnable(request, response, null));
    }

    public void postResponse(Request<?> request, Response<?> response, Runnable runnable) {
        // Marked before posting, so the request counts as delivered even if it is cancelled before
        // the runnable runs.
        request.markDelivered();
        request.addMarker("post-response");
        executor.execute(new DeliveryRunnable(request, response, runnable));
    }

    /**
     * A Runnable used for delivering responses to a listener on the
     * main thread.
     */
    @SuppressWarnings("rawtypes")
    private static class DeliveryRunnable implements Runnable {
        @SuppressWarnings("rawtypes")
        public final Request request;
        public final Response response;
        public final Runnable afterRunnable;

        public DeliveryRunnable(Request request, Response response, Runnable afterRunnable) {
            this.request = request;
            this.response = response;
            this.afterRunnable = afterRunnable;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            // If this request has canceled, finish it and don't deliver.
            if (request.isCanceled()) {
                request.finish("canceled-at-delivery");
                return;
            }

            // Deliver a normal response or error, depending.
            if (response.isSuccess()) {
                // Exactly one of deliverResponse or deliverError runs for each delivered request.
                request.deliverResponse(response.result);
            } else {
                request.deliverError(response.error);
            }

            // finish runs before afterRunnable, so afterRunnable sees a request that is already
            // finished.
            request.finish("done");

            // If we have been provided a post-delivery runnable, run it.
            if (afterRunnable != null) {
                // Never runs for a cancelled request, because of the early return above.
                afterRunnable.run();
            }
        }
    }
}
