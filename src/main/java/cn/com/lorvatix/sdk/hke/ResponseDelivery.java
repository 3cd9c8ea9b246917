/*
 * The dispatcher thread hands each outcome here: postResponse on success, postError on failure.
 */
package cn.com.lorvatix.sdk.hke;

public interface ResponseDelivery {

    public void postResponse(Request<?> request, Response<?> response);

    public void postError(Request<?> request, HKEException error);
}
