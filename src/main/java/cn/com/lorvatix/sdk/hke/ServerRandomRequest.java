/*
 * Requests a server random for a personal certificate holder. execute looks up the local
 * certificate serial number from the name, certificate type, identity number and subscriber
 * identity. It stores that number on the shared DeviceInfo and then sends the request with the
 * DeviceInfo's string form. The enterprise payload and the operator are passed as null to both
 * calls. The native result is unwrapped with getOrThrow, so failures reach the error listener
 * through the dispatcher.
 */
package cn.com.lorvatix.sdk.hke;

import android.text.TextUtils;

import cn.com.lorvatix.sdk.hke.data.DeviceInfo;
import cn.com.lorvatix.sdk.hke.util.ErrorMessages;
import cn.com.lorvatix.sdk.hke.util.Preconditions;

public class ServerRandomRequest extends Request<String> {

    public final String name;
    public final String certificateType;
    public final String identityNumber;
    public final String phone;
    public final String deviceId;
    public final String encryptedKey;
    public final String subscriberIdentity;

    public ServerRandomRequest(String name,
                               String certificateType,
                               String identityNumber,
                               String phone,
                               String deviceId,
                               String encryptedKey,
                               String subscriberIdentity,
                               Response.SuccessListener<String> listener,
                               Response.ErrorListener errorListener) {
        super(listener, errorListener);
        this.name = name;
        this.certificateType = certificateType;
        this.identityNumber = identityNumber;
        this.phone = phone;
        this.deviceId = deviceId;
        this.encryptedKey = encryptedKey;
        this.subscriberIdentity = subscriberIdentity;
    }

    @Override
    public Response<String> execute(NativeApiConnection connection) throws HKEException {
        // Shared singleton state, so the serial number written here is what any later reader of
        // the store sees.
        DeviceInfo dataStore = HKEApi.getInstance().getDataStore();
        String sn = connection.getCertificatesManager().getLocalCertSN(
                name,
                certificateType,
                identityNumber,
                subscriberIdentity,
                null
        );
        // Must come before dataStore.toString() below, so that the string is built after the
        // serial number is set.
        dataStore.setLocalCertSN(sn);
        // The client random argument is the empty string on every call from this class.
        String clientRandom = "";
        return Response.forResult(
                connection.requestServerRandom(name,
                        certificateType,
                        identityNumber,
                        phone,
                        deviceId,
                        clientRandom,
                        dataStore.toString(),
                        null,
                        encryptedKey,
                        subscriberIdentity,
                        null).getOrThrow());
    }

    @Override
    public void checkArguments() throws HKEException {
        try {
            Preconditions.checkArgument(!TextUtils.isEmpty(this.name),
                    "Name must not be empty");
            Preconditions.checkArgument(!TextUtils.isEmpty(this.identityNumber),
                    "IdentityNumber must not be empty");
            Preconditions.checkArgument(!TextUtils.isEmpty(this.deviceId),
                    "deviceID must not be empty");
        } catch (Exception e) {
            // Any failed check is rewrapped with code 268500993 and the requestHKEServerRandom
            // context, keeping the check's message.
            String message = ErrorMessages.format(268500993,
                    "requestHKEServerRandom",
                    e.getLocalizedMessage());
            throw new HKEException(268500993, message);
        }
    }
}
