/*
 * Signs business text through the native connection and returns the signature string from
 * getOrThrow. A failed native result therefore becomes an HKEException that the dispatcher
 * delivers.
 */
package cn.com.lorvatix.sdk.hke;

import android.text.TextUtils;

import cn.com.lorvatix.sdk.hke.util.ErrorMessages;

/**
 * Signs business text with the user's certificate. The encrypted PIN and client random come from
 * the secure keyboard; HKEApi's call without a PIN passes null for both.
 */
public class SignMessageRequest extends Request<String> {

    public final String businessText;
    public final String businessTextSignature;
    /**
     * Not checked in checkArguments, so a null value reaches the native call unchanged.
     */
    public final String encryptedPin;
    public final String encryptedClientRandom;

    public SignMessageRequest(String businessText,
                              String businessTextSignature,
                              String encryptedPin,
                              String encryptedClientRandom,
                              Response.SuccessListener<String> listener,
                              Response.ErrorListener errorListener) {
        super(listener, errorListener);
        this.businessText = businessText;
        this.businessTextSignature = businessTextSignature;
        this.encryptedPin = encryptedPin;
        this.encryptedClientRandom = encryptedClientRandom;
    }

    @Override
    public Response<String> execute(NativeApiConnection connection) throws HKEException {
        return Response.forResult(connection.signMessage(
                businessText, businessTextSignature, encryptedPin, encryptedClientRandom)
                .getOrThrow());
    }

    @Override
    public void checkArguments() throws HKEException {
        // Only the text and its signature are required here; the PIN and client random may be
        // empty or null.
        ErrorMessages.check(!TextUtils.isEmpty(businessText),
                "signMessageWithBusinessMessage",
                "businessText must not be empty");
        ErrorMessages.check(!TextUtils.isEmpty(businessTextSignature),
                "signMessageWithBusinessMessage",
                "businessTextSignature must not be empty");
    }
}
