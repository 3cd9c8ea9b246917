/*
 * Removes the device's fingerprint binding through the native deactivateFingerprint call. It
 * resolves to 0 on success and rethrows the native exception on failure.
 */
package cn.com.lorvatix.sdk.hke;

import cn.com.lorvatix.sdk.hke.Response.ErrorListener;
import cn.com.lorvatix.sdk.hke.Response.SuccessListener;
import cn.com.lorvatix.sdk.hke.data.JniResult;

public class DeactivateFingerprintRequest extends Request<Integer> {


    /**
     * @param listener      Listener to receive the response
     * @param errorListener Error listener
     */
    public DeactivateFingerprintRequest(SuccessListener<Integer> listener, ErrorListener errorListener) {
        super(listener, errorListener);
    }

    @Override
    public Response<Integer> execute(NativeApiConnection connection) throws HKEException {
        JniResult<Void> result = connection.deactivateFingerprint();
        if (!result.isSuccess()) {
            throw result.getException();
        }

        return Response.forResult(0);
    }

    /**
     * The request holds no arguments, so there is nothing to validate.
     */
    @Override
    public void checkArguments() throws HKEException {

    }
}
