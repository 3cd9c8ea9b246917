/*
 * A personal server random request with stricter input checks. execute is inherited unchanged, so
 * only the validation run before it differs.
 */
package cn.com.lorvatix.sdk.hke;

import android.text.TextUtils;

import cn.com.lorvatix.sdk.hke.util.ErrorMessages;

public class ValidatedServerRandomRequest extends ServerRandomRequest {
    public ValidatedServerRandomRequest(String name, String certificateType, String identityNumber, String phone, String deviceId, String encryptedKey, String subscriberIdentity, Response.SuccessListener<String> listener, Response.ErrorListener errorListener) {
        super(name, certificateType, identityNumber, phone, deviceId, encryptedKey, subscriberIdentity, listener, errorListener);
    }

    /**
     * Overrides the parent check. It also requires encryptedKey and subscriberIdentity, while
     * certificateType and phone stay unchecked.
     */
    public void checkArguments() throws HKEException {
        // These checks call ErrorMessages.check directly instead of the parent's Preconditions
        // wrapper with code 268500993, so their error comes from ErrorMessages.
        ErrorMessages.check(!TextUtils.isEmpty(name),
                "requestHKEServerRandom",
                "Name must not be empty");
        ErrorMessages.check(!TextUtils.isEmpty(identityNumber),
                "requestHKEServerRandom",
                "IdentityNumber must not be empty");
        ErrorMessages.check(!TextUtils.isEmpty(deviceId),
                "requestHKEServerRandom",
                "deviceID must not be empty");
        ErrorMessages.check(!TextUtils.isEmpty(encryptedKey),
                "requestHKEServerRandom",
                "encryptedKey must not be empty");
        ErrorMessages.check(!TextUtils.isEmpty(subscriberIdentity),
                "requestHKEServerRandom",
                "subscriberIdentity must not be empty");
    }
}
