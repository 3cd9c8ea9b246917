/*
 * Exercises HKEWithPasswordApi against HkeServer as an app would use it. Each test starts the SDK
 * with the business key trusted and stops it afterwards. Login signs the server's random with that
 * key, and the tests then download a certificate and sign messages with either a PIN or a
 * fingerprint-unlocked signature. Every SDK call reports through a callback, so await runs the
 * call, spins the main looper until the callback fires, and rethrows the HKEException from
 * onError. The Base64 PKCS#7 signatures are verified with BouncyCastle against the downloaded
 * certificate, and all helpers share the one static business key.
 */
package cn.com.lorvatix.sdk.hke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import cn.com.lorvatix.sdk.hke.data.AuthenticateInfo;
import cn.com.lorvatix.sdk.hke.data.CFCACertificate;

import hkeserver.HkeServer;
import hkeserver.PinScheme;

import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

/**
 * The certificate SDK as an app calls it, against the stand-in HKE server. Its static helpers
 * (start, stop, sign, await, x509, assertSigned) serve the other tests that drive the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class HKEWithPasswordApiTest {

    /** The business server's key (the SOAP certificate service's, in the app). */
    private static KeyPair business;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh instance is set by setUp for each test; stop clears the SDK singletons so the next
     * start builds a new one.
     */
    private HKEWithPasswordApi api;

    /**
     * Wraps an SDK call that reports through a Callback, so await can supply the callback and wait
     * on it.
     */
    public interface Call<T> {
        void run(Callback<T> callback) throws Exception;
    }

    @Before
    public void setUp() throws Exception {
        api = start(app);
    }

    @After
    public void tearDown() {
        stop();
    }

    /** Starts the SDK for app, with the business server's key trusted by the HKE server. */
    public static HKEWithPasswordApi start(Application app) throws Exception {
        // The RSA 2048 key pair is generated once per JVM and reused, and HkeServer is told to
        // trust it again on every start.
        if (business == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            business = generator.generateKeyPair();
        }
        HkeServer.trust(business.getPublic());
        // The org and app ids come back as O and OU in the issued certificate's subject, as the
        // download test checks.
        HKEWithPasswordApi.initialize(app, "org-1", "app-1", HKEServiceType.TEST);
        return HKEWithPasswordApi.getInstance();
    }

    /** Stops the SDK's dispatcher and forgets the SDK, for the next start. */
    public static void stop() {
        // The dispatcher is reached through HKEApi.instance, so it has to be stopped before that
        // field is cleared.
        HKEApi.instance.requestDispatcher.stopDispatcher();
        HKEApi.instance = null;
        HKEWithPasswordApi.instance = null;
    }

    @Test
    public void downloadsCertificateSetsPinAndSigns() throws Exception {
        AuthenticateInfo info = login("张三");
        // PIN state 1 and the not-downloaded reason describe a user who has no certificate yet,
        // and after setPassword the later login reports state 2.
        assertEquals(1, info.getPinState());
        assertEquals(AuthenticateInfo.HKE_NO_CERTITICATE_REASON_NOT_DOWNLOAD, info.getNoCertificateReasonCode());

        CFCACertificate cert = await(cb -> api.downloadCertificate(cb));
        X509Certificate x509 = x509(cert);
        assertEquals("张三", cert.getSubjectCN());
        assertEquals("CN=张三,OU=app-1,O=org-1,C=CN", cert.getSubjectDN());
        assertEquals(x509.getNotBefore(), cert.getNotBefore());
        assertEquals(x509.getNotAfter(), cert.getNotAfter());
        assertTrue(cert.getNotBefore().getTime() <= System.currentTimeMillis());

        // PinScheme.encrypt binds the PIN to the server random from login and returns two strings,
        // passed as the PIN pair to every PIN call.
        String[] pin = PinScheme.encrypt("123456", info.getPinServerRandom());
        await((Callback<Void> cb) -> api.setPassword(pin[0], pin[1], cb));
        String text = "{\"order\":\"42\",\"amount\":\"100.00\"}";
        // The business server signs the same text, and the SDK's Base64 PKCS#7 result must verify
        // against the downloaded certificate.
        assertSigned(x509, text, await(cb -> api.signMessageWithBusinessMessage(text, sign(text), pin[0], pin[1], cb)));

        String[] wrong = PinScheme.encrypt("654321", info.getPinServerRandom());
        // A wrong PIN comes out of await as the password-invalid subtype, with one fewer retry
        // left than HkeServer.PIN_RETRIES.
        HKEPasswordInvalidException e = (HKEPasswordInvalidException) assertThrows(HKEException.class,
                () -> await((Callback<Void> cb) -> api.verifyPassword(wrong[0], wrong[1], cb)));
        assertEquals(268501004, e.getErrorCode());
        assertEquals(HkeServer.PIN_RETRIES - 1, e.getLeftPasswordRetryIime());

        // changePassword takes the old pair first and then the new one, after which the formerly
        // wrong PIN verifies.
        await((Callback<Void> cb) -> api.changePassword(pin[0], pin[1], wrong[0], wrong[1], cb));
        await((Callback<Void> cb) -> api.verifyPassword(wrong[0], wrong[1], cb));
        info = login("张三");
        assertEquals(2, info.getPinState());
        // The second login still lists the same certificate by serial number, so the PIN change
        // did not replace it.
        assertEquals(cert.getSerialNumber(), info.getCertificates().get(0).getSerialNumber());
    }

    @Test
    public void fingerprintActivatesSignsAndDeactivates() throws Exception {
        login("李四");
        X509Certificate x509 = x509(await(cb -> api.downloadCertificate(cb)));
        // The shadow reports hardware present and one enrolled fingerprint, which getBiometryState
        // must read as ready.
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        assertEquals(HKEWithPasswordApi.HKE_BIOMETRY_STATE_READY, HKEWithPasswordApi.getBiometryState(app));

        // The boolean chooses an activation signature (true) or a signing one (false), and either
        // must be unlocked by touch before the SDK uses it.
        Signature activation = touch(api.generateFingerprintSignatureObject(true));
        await((Callback<Void> cb) -> api.activateFingerprint(activation, cb));
        // The server's fingerprint state is read from a fresh login, not from the client.
        assertEquals(HKEWithPasswordApi.HKESERVER_BIOMETRY_STATE_READY, login("李四").getServerFingerprintState());

        String text = "transfer 5";
        Signature signing = touch(api.generateFingerprintSignatureObject(false));
        assertSigned(x509, text, await(cb -> api.signBusinessMessageByFingerprint(text, sign(text), signing, cb)));

        await((Callback<Void> cb) -> api.deactivateFingerprint(cb));
        assertEquals(HKEWithPasswordApi.HKESERVER_BIOMETRY_STATE_NOT_SET, login("李四").getServerFingerprintState());
    }

    @Test
    public void reportsArgumentErrorsAndDropsCanceledRequests() throws Exception {
        HKEException e = assertThrows(HKEException.class, () -> await((Callback<String> cb) ->
                api.requestHKEServerRandom("", "0", "110101199001011234", "13800000000", "device-1", cb)));
        // The empty name comes back through onError with code 268500993.
        assertEquals(268500993, e.getErrorCode());

        // The first request is canceled right after it is made, and its callback must never fire.
        boolean[] called = {false};
        api.requestHKEServerRandom("王五", "0", "110101199001015678", "13800000001", "device-1", new Callback<String>() {
            @Override
            public void onResult(String result) {
                called[0] = true;
            }

            @Override
            public void onError(HKEException error) {
                called[0] = true;
            }
        });
        api.cancelRequestHKEServerRandom();
        // Awaiting a second request keeps the looper running long enough for a late answer to the
        // canceled one to have been delivered.
        await((Callback<String> cb) -> api.requestHKEServerRandom("王五", "0", "110101199001015678", "13800000001", "device-1", cb));
        assertFalse(called[0]);
    }

    /**
     * Login takes two steps: fetch the server random for this identity, then send it back signed
     * with the business key.
     */
    private AuthenticateInfo login(String name) throws Exception {
        String random = await((Callback<String> cb) ->
                api.requestHKEServerRandom(name, "0", "110101199001011234", "13800000000", "device-1", cb));
        return await(cb -> api.authenticateWithServerSignature(sign(random), cb));
    }

    /** The business server's P1 signature (SHA256withRSA, Base64), as getP1SignValue gives it. */
    public static String sign(String text) throws Exception {
        // The signature is SHA256withRSA over the UTF-8 bytes with standard Base64, and it needs
        // the business key, so start must have run first.
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(business.getPrivate());
        signer.update(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signer.sign());
    }

    /** Touches the sensor: the fingerprint unlocks the signature the SDK prepared. */
    private Signature touch(Signature signature) {
        // authenticate registers the callback with the signature wrapped in a CryptoObject, and
        // authenticationSucceeds then fires it at once, so unlocked[0] is set before the return.
        FingerprintManager manager = app.getSystemService(FingerprintManager.class);
        Signature[] unlocked = {null};
        manager.authenticate(new FingerprintManager.CryptoObject(signature), new CancellationSignal(), 0,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        unlocked[0] = result.getCryptoObject().getSignature();
                    }
                }, null);
        ((ShadowFingerprintManager) Shadow.extract(manager)).authenticationSucceeds();
        return unlocked[0];
    }

    public static X509Certificate x509(CFCACertificate cert) throws Exception {
        // getContent is parsed as an X.509 certificate so its dates and key can be compared.
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(cert.getContent()));
    }

    public static void assertSigned(X509Certificate cert, String text, String p7) throws Exception {
        // The signature is detached: the text is supplied separately as the signed content, and
        // only the first signer is verified.
        CMSSignedData signed = new CMSSignedData(new CMSProcessableByteArray(text.getBytes(StandardCharsets.UTF_8)),
                Base64.getDecoder().decode(p7));
        assertTrue(signed.getSignerInfos().iterator().next().verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert)));
    }

    @SuppressWarnings("unchecked")
    public static <T> T await(Call<T> call) throws Exception {
        // outcome[0] stays null until a callback runs and then holds true or false, while
        // outcome[1] holds the result or the error.
        Object[] outcome = new Object[2];
        call.run(new Callback<T>() {
            @Override
            public void onResult(T result) {
                outcome[0] = true;
                outcome[1] = result;
            }

            @Override
            public void onError(HKEException error) {
                outcome[0] = false;
                outcome[1] = error;
            }
        });
        // Waits up to 20 seconds, idling the main looper so callbacks posted there run; if nothing
        // arrives, the "no answer" assertion fails.
        for (long end = System.currentTimeMillis() + 20000; outcome[0] == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        if (Boolean.FALSE.equals(outcome[0])) {
            // The exception is rethrown as itself, so assertThrows and casts see the HKEException
            // subtype.
            throw (HKEException) outcome[1];
        }
        assertTrue("no answer", Boolean.TRUE.equals(outcome[0]));
        return (T) outcome[1];
    }
}
