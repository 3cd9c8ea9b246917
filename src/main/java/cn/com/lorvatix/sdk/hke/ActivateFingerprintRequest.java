/*
 * Registers the device's fingerprint key with the native layer. execute reads the user id and auth
 * info from the connection, signs that auth info with the caller's Signature under the user id's
 * key, and reads that key's public key. It then passes the public key and the signature value to
 * the native activateFingerprint call. checkArguments only requires a signature, success resolves
 * to 0, and any failure surfaces as an HKEException.
 */
package cn.com.lorvatix.sdk.hke;

import android.text.TextUtils;

import cn.com.lorvatix.sdk.hke.Response.ErrorListener;
import cn.com.lorvatix.sdk.hke.Response.SuccessListener;
import cn.com.lorvatix.sdk.hke.data.JniResult;
import cn.com.lorvatix.sdk.hke.util.ErrorMessages;
import cn.com.lorvatix.sdk.hke.util.FingerprintUtils;

import java.security.KeyStore;
import java.security.Signature;

public class ActivateFingerprintRequest extends Request<Integer> {

    public final Signature signature;

    public final KeyStore keyStore;

    public ActivateFingerprintRequest(Signature signature,
                                      KeyStore keyStore,
                                      SuccessListener<Integer> listener,
                                      ErrorListener errorListener) {
        super(listener, errorListener);
        this.signature = signature;
        this.keyStore = keyStore;
    }

    @Override
    public Response<Integer> execute(NativeApiConnection connection) throws HKEException {

        String userId = connection.getFingerprintAlias();

        // Without an alias no key entry can be looked up, so the request fails here, before any
        // signing is attempted.
        if (TextUtils.isEmpty(userId)) {
            throw new HKEException(269090819,
                    ErrorMessages.format(269090819, "ACTIVATE_FINGERPRINT", "UserId is empty"));
        }

        String authInfo = connection.getFingerprintAuthInfo();
        // The auth info is the payload that gets signed, so an empty value stops the request with
        // its own error code.
        if (TextUtils.isEmpty(authInfo)) {
            throw new HKEException(269090817,
                    ErrorMessages.format(269090817,
                            "ACTIVATE_FINGERPRINT",
                            "FingerprintAuthInfo is empty, please check fingerprintState before calling activateFingerprint"));
        }
        // getBytes() uses the platform default charset, so the bytes signed depend on that
        // charset.
        String signValue = FingerprintUtils.sign(keyStore, signature, authInfo.getBytes(), userId);
        String publicKey = FingerprintUtils.getPublicKey(keyStore, userId);
        JniResult<Void> resultBox = connection.activateFingerprint(publicKey, signValue);

        // The native failure is rethrown as it is, so the caller sees the native error code and
        // not a wrapped one.
        if (!resultBox.isSuccess()) {
            throw resultBox.getException();
        }
        return Response.forResult(0);
    }

    @Override
    public void checkArguments() throws HKEException {
        ErrorMessages.checkArgument(signature != null,
                "ACTIVATE_FINGERPRINT", "signature must not be null");
    }
}
