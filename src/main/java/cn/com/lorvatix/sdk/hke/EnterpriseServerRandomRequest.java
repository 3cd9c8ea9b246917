/*
 * Requests a server random for an enterprise certificate holder. execute first reads the operator
 * from the nested EnterpriseInfo object of the enterprise JSON. It then asks the certificates
 * manager for the local certificate serial number and stores it on the shared DeviceInfo, whose
 * string form is sent with the request. The native result is unwrapped with getOrThrow, so a
 * failure surfaces as an HKEException that the dispatcher reports. checkArguments runs before
 * execute and rejects an empty name, identity number or device id.
 */
package cn.com.lorvatix.sdk.hke;

import android.text.TextUtils;

import cn.com.lorvatix.sdk.hke.data.DeviceInfo;
import cn.com.lorvatix.sdk.hke.util.ErrorMessages;
import cn.com.lorvatix.sdk.hke.util.Preconditions;
import cn.com.lorvatix.sdk.hke.util.log.LogConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseServerRandomRequest extends Request<String> {

    public final String name;
    public final String certificateType;
    public final String identityNumber;
    public final String phone;
    public final String deviceId;
    /**
     * Expected to hold an object with an EnterpriseInfo member that carries a string operator. The
     * whole string is also forwarded unchanged as the enterprise payload.
     */
    public final String enterpriseInfoJson;
    public final String encryptedKey;
    public final String subscriberIdentity;

    public EnterpriseServerRandomRequest(String name,
                                         String certificateType,
                                         String identityNumber,
                                         String phone,
                                         String deviceId,
                                         String enterpriseInfoJson,
                                         String encryptedKey,
                                         String subscriberIdentity,
                                         Response.SuccessListener<String> successListener,
                                         Response.ErrorListener errorListener) {
        super(successListener, errorListener);
        this.name = name;
        this.certificateType = certificateType;
        this.identityNumber = identityNumber;
        this.phone = phone;
        this.deviceId = deviceId;
        this.enterpriseInfoJson = enterpriseInfoJson;
        this.encryptedKey = encryptedKey;
        this.subscriberIdentity = subscriberIdentity;
    }

    @Override
    public Response<String> execute(NativeApiConnection connection) throws HKEException {
        DeviceInfo dataStore = HKEApi.getInstance().getDataStore();
        // Stays null when the JSON cannot be parsed or lacks EnterpriseInfo or operator.
        // JSONObject.get throws JSONException for a missing key, which is only logged, so null is
        // then passed to both calls below.
        String operator = null;

        try {
            JSONObject jsonObject = new JSONObject(enterpriseInfoJson);
            jsonObject = (JSONObject) jsonObject.get("EnterpriseInfo");
            operator = (String) jsonObject.get("operator");
        } catch (JSONException e) {
            LogConfig.log("SR_REQUEST", e, "JSONException %s", e.toString());
        }
        // Depends on the operator parsed above, so this lookup must come after the parse.
        String sn = connection.getCertificatesManager().getLocalCertSN(
                name,
                certificateType,
                identityNumber,
                subscriberIdentity,
                operator
        );
        // Written to the shared DeviceInfo before dataStore.toString() is built for the request
        // below.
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
                        enterpriseInfoJson,
                        encryptedKey,
                        subscriberIdentity,
                        operator).getOrThrow());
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
            // Any exception from the checks above, whatever its type, is rewrapped as HKEException
            // with code 268500993 and the requestHKEServerRandom context. The failed check's own
            // message is kept.
            String message = ErrorMessages.format(268500993,
                    "requestHKEServerRandom",
                    e.getLocalizedMessage());
            throw new HKEException(268500993, message);
        }
    }
}
