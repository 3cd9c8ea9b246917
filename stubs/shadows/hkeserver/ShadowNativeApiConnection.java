/*
 * Forwards each native to the server held by the CertificatesManager shadow, passing arguments
 * unchanged except in requestServerRandom, which keeps only name, id type and id number.
 */
package hkeserver;

import cn.com.lorvatix.sdk.hke.NativeApiConnection;
import cn.com.lorvatix.sdk.hke.data.AuthenticateInfo;
import cn.com.lorvatix.sdk.hke.data.JniResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

/**
 * Stands in for NativeApiConnection's natives (library "hke"): they run against the
 * {@link HkeServer} of its CertificatesManager. The arguments are what the requests pass, whatever
 * the natives' parameter names say: signMessage gets (business text, the business server's
 * signature of it, encrypted PIN, encrypted client random), requestServerRandom (name, id type,
 * id number, ...).
 */
@Implements(value = NativeApiConnection.class, isInAndroidSdk = false)
public class ShadowNativeApiConnection {

    @RealObject
    NativeApiConnection real;

    private HkeServer server() {
        return ((ShadowCertificatesManager) Shadow.extract(real.getCertificatesManager())).server;
    }

    @Implementation
    protected JniResult<Void> setPassword(String encryptedPin, String clientRandom) {
        return server().setPassword(encryptedPin, clientRandom);
    }

    @Implementation
    protected JniResult<Void> verifyPassword(String encryptedPin, String clientRandom) {
        return server().verifyPassword(encryptedPin, clientRandom);
    }

    @Implementation
    protected JniResult<AuthenticateInfo> authenticate(String serverSignature) {
        return server().authenticate(serverSignature);
    }

    @Implementation
    protected JniResult<String> signMessage(String text, String textSignature, String encryptedPin, String clientRandom) {
        return server().signMessage(text, textSignature, encryptedPin, clientRandom);
    }

    @Implementation
    protected JniResult<String> signMessageByFingerprint(String text, String textSignature, String signature) {
        return server().signMessageByFingerprint(text, textSignature, signature);
    }

    @Implementation
    protected JniResult<Void> deactivateFingerprint() {
        return server().deactivateFingerprint();
    }

    @Implementation
    protected JniResult<Void> activateFingerprint(String publicKey, String signature) {
        return server().activateFingerprint(publicKey, signature);
    }

    @Implementation
    protected JniResult<Void> changePassword(String encryptedPin, String clientRandom, String newPin, String newRandom) {
        return server().changePassword(encryptedPin, clientRandom, newPin, newRandom);
    }

    @Implementation
    protected JniResult<Void> downloadCertificate() {
        return server().downloadCertificate();
    }

    @Implementation
    protected JniResult<String> requestServerRandom(String name, String idType, String idNumber, String phone,
                                                    String deviceId, String clientRandom, String deviceInfo,
                                                    String enterpriseInfo, String encryptedKey,
                                                    String subscriberIdentity, String operator) {
        return server().requestServerRandom(name, idType, idNumber);
    }

    @Implementation
    protected String getFingerprintAuthInfo() {
        return server().fingerprintAuthInfo();
    }

    @Implementation
    protected String getFingerprintAlias() {
        return server().fingerprintAlias();
    }
}
