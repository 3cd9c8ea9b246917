package cn.com.lorvatix.sdk.hke;

import android.text.TextUtils;

import cn.com.lorvatix.sdk.hke.util.ErrorMessages;

/**
 * Signs business text with the certificate chosen by certSN for the given device.
 */
public class SignMessageRequest extends Request<String> {

    public final String businessText;
    public final String businessTextSignature;
    public final String certSN;
    public final String deviceId;

    public SignMessageRequest(String businessText,
                              String businessTextSignature,
                              String certSN,
                              String deviceId,
                              Response.SuccessListener<String> listener,
                              Response.ErrorListener errorListener) {
        super(listener, errorListener);
        this.businessText = businessText;
        this.businessTextSignature = businessTextSignature;
        this.certSN = certSN;
        this.deviceId = deviceId;
    }

    @Override
    public Response<String> execute(NativeApiConnection connection) throws HKEException {
        // getOrThrow turns a native failure into an HKEException.
        return Response.forResult(connection.signMessage(
                businessText, businessTextSignature, certSN, deviceId).getOrThrow());
    }

    @Override
    public void checkArguments() throws HKEException {
        ErrorMessages.check(!TextUtils.isEmpty(businessText),
                "signMessageWithBusinessMessage",
                "businessText must not be empty");
        ErrorMessages.check(!TextUtils.isEmpty(businessTextSignature),
                "signMessageWithBusinessMessage",
                "businessTextSignature must not be empty");
    }
}
