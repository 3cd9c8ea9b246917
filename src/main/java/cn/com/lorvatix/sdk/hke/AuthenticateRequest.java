/*
 * Authenticates the user with a server-issued random signature through the native layer, then
 * fills in the returned AuthenticateInfo. It attaches the certificate list from the connection's
 * certificates manager. It also rewrites the server fingerprint state onto the public
 * HKESERVER_BIOMETRY_STATE_* scale, checking the local key store. checkArguments rejects an empty
 * signature.
 */
package cn.com.lorvatix.sdk.hke;

import android.text.TextUtils;

import cn.com.lorvatix.sdk.hke.Response.ErrorListener;
import cn.com.lorvatix.sdk.hke.Response.SuccessListener;
import cn.com.lorvatix.sdk.hke.data.AuthenticateInfo;
import cn.com.lorvatix.sdk.hke.util.ErrorMessages;
import cn.com.lorvatix.sdk.hke.util.FingerprintUtils;

import java.security.KeyStore;

public class AuthenticateRequest extends Request<AuthenticateInfo> {

    public final String serverRandomSignature;
    public final KeyStore keyStore;

    /**
     * @param serverRandomSignature HKE服务端签名返回的随机数
     * @param listener      Listener to receive the response
     * @param errorListener Error listener
     */
    public AuthenticateRequest(String serverRandomSignature,
                               KeyStore keyStore,
                               SuccessListener<AuthenticateInfo> listener,
                               ErrorListener errorListener) {
        super(listener, errorListener);
        this.serverRandomSignature = serverRandomSignature;
        this.keyStore = keyStore;
    }


    /**
     * 将服务端返回的指纹状态转换为 HKESERVER_BIOMETRY_STATE_* 的取值
     */
    public static void applyFingerprintState(AuthenticateInfo authInfo,
                                             KeyStore keyStore,
                                             String userId) throws FingerprintSecurityException {
        // Mapping: server 0 gives 0 (disable), 1 gives 1 (not set), 3 gives 4 (not available), and
        // any unknown value falls back to 0; only server state 2 depends on the device.
        int fingerprintState;

        switch (authInfo.getServerFingerprintState()) {
            case 0:
                fingerprintState = 0;
                break;
            case 1:
                fingerprintState = 1;
                break;
            // For server state 2, an empty local public key for the user id gives 2 (need update)
            // and an existing key gives 3 (ready).
            case 2:
                // 本地没有对应的密钥时需要更新
                String publicKey = FingerprintUtils.getPublicKey(keyStore, userId);
                if (TextUtils.isEmpty(publicKey)) {
                    fingerprintState = 2;
                } else {
                    fingerprintState = 3;
                }
                break;
            case 3:
                fingerprintState = 4;
                break;
            default:
                fingerprintState = 0;
        }
        // The state is overwritten in place, so after this call the raw server value can no longer
        // be read from authInfo.
        authInfo.setServerFingerprintState(fingerprintState);

    }

    @Override
    public Response<AuthenticateInfo> execute(NativeApiConnection connection) throws HKEException {
        // getOrThrow turns a native failure into an exception, so certificates and fingerprint
        // state are only applied to a successful result.
        AuthenticateInfo authInfo = connection.authenticate(serverRandomSignature).getOrThrow();
        authInfo.setCertificates(connection.getCertificatesManager().getCertificates());
        // The connection's alias is used as the user id, the same key name that activation and
        // signature generation use.
        applyFingerprintState(authInfo, keyStore, connection.getFingerprintAlias());
        return Response.forResult(authInfo);
    }

    @Override
    public void checkArguments() throws HKEException {
        ErrorMessages.checkArgument(!TextUtils.isEmpty(serverRandomSignature),
                "authenticateWithServerSignature",
                "serverRandomSignature must not be empty");
    }
}
