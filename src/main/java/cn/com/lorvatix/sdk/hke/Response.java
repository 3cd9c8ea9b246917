/*
 * Holds either a result or an HKEException for a finished request, along with the listener
 * interfaces that receive each outcome.
 */
package cn.com.lorvatix.sdk.hke;

public class Response<T> {

    public interface ErrorListener {
        void onErrorResponse(HKEException error);
    }

    public interface SuccessListener<T> {
        void onResponse(T response);
    }

    public final T result;

    public final HKEException error;

    public static <T> Response<T> forResult(T result) {
        return new Response<T>(result);
    }

    public static <T> Response<T> forError(HKEException error) {
        return new Response<T>(error);
    }

    public Response(T result) {
        this.result = result;
        this.error = null;
    }

    public Response(HKEException error) {
        this.result = null;
        this.error = error;
    }

    /**
     * Success depends on error alone, so forResult(null) still counts as a success.
     */
    public boolean isSuccess() {
        return error == null;
    }

}
