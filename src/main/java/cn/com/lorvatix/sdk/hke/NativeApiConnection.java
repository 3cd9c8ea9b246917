/*
 * Java side of the native "hke" library, where each operation is a native method returning a
 * JniResult or a plain String. The class is also the request executor: it hands itself to each
 * Request's execute, so each request type chooses its own native calls. As the fingerprint alias
 * provider, it answers through the native alias lookup. It holds the CertificatesManager that
 * requests read certificates from after their native calls.
 */
package cn.com.lorvatix.sdk.hke;

import cn.com.lorvatix.sdk.hke.data.AuthenticateInfo;
import cn.com.lorvatix.sdk.hke.data.JniResult;

public class NativeApiConnection implements  RequestExecutor,FingerprintAliasProvider {

    static {
        // Runs once when the class is initialized. If the library cannot be found,
        // UnsatisfiedLinkError is thrown and the class is unusable.
        System.loadLibrary("hke");
    }

    /**
     * Sdk相关证书管理器
     */
    public final CertificatesManager certificatesManager;


    /**
     * Read by AuthenticateRequest and DownloadCertificateRequest after their native calls succeed.
     */
    public CertificatesManager getCertificatesManager() {
        return certificatesManager;
    }

    public NativeApiConnection(CertificatesManager certificatesManager) {
        this.certificatesManager = certificatesManager;
    }

    public native JniResult<Void> setPassword(String passwordPinOrAuthCode,
                                              String clientRandom);

    public native JniResult<Void> verifyPassword(String passwordPinOrAuthCode,
                                                 String clientRandom);

    /**
     * AuthenticateRequest unwraps this result with getOrThrow, while the other requests shown
     * check isSuccess and rethrow getException.
     */
    public native JniResult<AuthenticateInfo> authenticate(String hkeRandomSignature);

    public native JniResult<String> signMessage(String businessText,
                                                String businessTextSignature,
                                                String passwordPinOrAuthCode,
                                                String clientRandom);

    public native JniResult<String> signMessageByFingerprint(String businessText,
                                                             String encodeBusinessTextHash,
                                                             String fingerprintSignatureValue);

    public native JniResult<Void> deactivateFingerprint();

    public native JniResult<Void> activateFingerprint(String publicKey,
                                                      String fingerprintSignatureValue);

    public native JniResult<Void> changePassword(String origPasswordPinOrAuthCode,
                                                 String origClientRandom,
                                                 String newPasswordPinOrAuthCode,
                                                 String newClientRandom);

    public native JniResult<Void> downloadCertificate();

    /**
     * All eleven strings are positional, so callers must keep this exact order when passing values
     * to the native side.
     */
    public native JniResult<String> requestServerRandom(String name,
                                                        String certificateType,
                                                        String identityNumber,
                                                        String phone,
                                                        String deviceId,
                                                        String clientRandom,
                                                        String deviceInfo,
                                                        String enterpriseInfoJson,
                                                        String encryptedKey,
                                                        String subscriberIdentity,
                                                        String operator);

    /**
     * ActivateFingerprintRequest signs this value, and an empty result stops activation with code
     * 269090817.
     */
    public native String getFingerprintAuthInfo();

    /**
     * Its value is used as the user id naming the fingerprint key in the key store, both directly
     * and through getAlias.
     */
    public native String getFingerprintAlias();

    /**
     * The queue's executor calls this, and the request runs its own execute against this
     * connection. Request is used as a raw type here.
     */
    @Override
    public Response execute(Request request) throws HKEException {
        return request.execute(this);
    }

    /**
     * Exposes the native alias through FingerprintAliasProvider, which is how HKEWithPasswordApi
     * reads it.
     */
    @Override
    public String getAlias() {
        return getFingerprintAlias();
    }
}
