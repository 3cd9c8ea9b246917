/*
 * Signs business text with a key that the fingerprint flow unlocks. execute needs a fingerprint
 * alias and fingerprint auth info already held by the connection. It signs the auth info bytes
 * with the caller's Signature and KeyStore under that alias, then passes the business text, its
 * signature and this auth signature to the native signing call. An empty alias or empty auth info
 * each fail with their own error code before any signing happens.
 */
package cn.com.lorvatix.sdk.hke;

import android.text.TextUtils;

import cn.com.lorvatix.sdk.hke.data.JniResult;
import cn.com.lorvatix.sdk.hke.util.ErrorMessages;
import cn.com.lorvatix.sdk.hke.util.FingerprintUtils;

import java.security.KeyStore;
import java.security.Signature;

public class FingerprintSignRequest extends Request<String> {

    public final String businessText;
    public final String businessTextSignature;
    /**
     * Supplied by the caller and required non-null by checkArguments, while keyStore is not
     * checked there.
     */
    public final java.security.Signature signature;
    public final KeyStore keyStore;

    public FingerprintSignRequest(String businessText,
                                  String businessTextSignature,
                                  Signature signature,
                                  KeyStore keyStore,
                                  Response.SuccessListener<String> listener,
                                  Response.ErrorListener errorListener) {
        super(listener, errorListener);
        this.businessText = businessText;
        this.businessTextSignature = businessTextSignature;
        this.signature = signature;
        this.keyStore = keyStore;
    }

    @Override
    public Response<String> execute(NativeApiConnection connection) throws HKEException {
        String userId = connection.getFingerprintAlias();
        if (TextUtils.isEmpty(userId)) {
            String message = ErrorMessages.format(269090819,
                    "ACTIVATE_FINGERPRINT",
                    "UserId is empty");
            throw new HKEException(269090819,
                    message);
        }
        // Empty here means the fingerprint state was not prepared before this call, as the error
        // text tells the caller.
        String random = connection.getFingerprintAuthInfo();
        if (TextUtils.isEmpty(random)) {
            throw new HKEException(269090817,
                    ErrorMessages.format(269090817,
                            "signBusinessMessageByFingerprint",
                            "FingerprintAuthInfo is empty, " +
                                    "please check fingerprintState " +
                                    "before calling signBusinessMessageByFingerprint"));
        }
        // The auth info is turned into bytes with the platform default charset, and those bytes
        // are what gets signed.
        String authSignature = FingerprintUtils.sign(
                keyStore,
                signature,
                random.getBytes(),
                userId
        );
        JniResult<String> result = connection.signMessageByFingerprint(
                businessText, businessTextSignature, authSignature);
        // A failed native result throws its own exception, so the dispatcher delivers it through
        // the error listener instead of a response.
        if (!result.isSuccess()) {
            throw result.getException();
        }
        return Response.forResult(result.getOrThrow());
    }

    @Override
    public void checkArguments() throws HKEException {
        // The dispatcher runs these checks on its thread before execute, so execute can rely on
        // non-empty text, signature and a non-null Signature.
        ErrorMessages.check(!TextUtils.isEmpty(businessText),
                "signBusinessMessageByFingerprint",
                "businessText must not be empty");
        ErrorMessages.check(!TextUtils.isEmpty(businessTextSignature),
                "signBusinessMessageByFingerprint",
                "businessTextSignature must not be empty");
        ErrorMessages.check(signature != null,
                "signBusinessMessageByFingerprint",
                "signature must not be null");
    }
}
