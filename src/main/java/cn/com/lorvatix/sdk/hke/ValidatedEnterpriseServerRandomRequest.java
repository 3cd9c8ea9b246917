/*
 * A server random request for enterprise holders that adds input checks. execute is inherited
 * unchanged, so the validation that runs before it is the only difference.
 */
package cn.com.lorvatix.sdk.hke;

import android.text.TextUtils;

import cn.com.lorvatix.sdk.hke.util.ErrorMessages;

public class ValidatedEnterpriseServerRandomRequest extends EnterpriseServerRandomRequest {

    public ValidatedEnterpriseServerRandomRequest(String name, String certificateType, String identityNumber, String phone, String deviceId, String enterpriseInfoJson, String encryptedKey, String subscriberIdentity, Response.SuccessListener<String> successListener, Response.ErrorListener errorListener) {
        super(name, certificateType, identityNumber, phone, deviceId, enterpriseInfoJson, encryptedKey, subscriberIdentity, successListener, errorListener);
    }

    /**
     * Overrides the parent check rather than adding to it. It also requires encryptedKey and
     * subscriberIdentity, while certificateType and phone stay unchecked.
     */
    public void checkArguments() throws HKEException {
        // These checks call ErrorMessages.check directly instead of using the parent's
        // Preconditions wrapper with code 268500993. enterpriseInfoJson is still not checked, so a
        // bad payload only leaves the operator null in execute.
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
