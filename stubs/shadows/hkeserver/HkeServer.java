package hkeserver;

import cn.com.lorvatix.sdk.hke.HKEServiceType;
import cn.com.lorvatix.sdk.hke.data.AuthenticateInfo;
import cn.com.lorvatix.sdk.hke.data.CFCACertificate;
import cn.com.lorvatix.sdk.hke.data.JniResult;
import cn.com.lorvatix.sdk.hke.util.Constants;
import cn.com.lorvatix.sdk.hke.util.ErrorMessages;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the HKE certificate server together with the device-side store the native library
 * "hke" keeps for an app: one state per app (by its files dir), used by the shadows of
 * NativeApiConnection and CertificatesManager. Each call answers a JniResult as the native does,
 * and appends a line to the app's hke_mlog.dat (HKEApi.getHKELog).
 *
 * <p>A session starts with a server random for a user (name, id type, id number) and is
 * authenticated by the business server's signature over that random. Trust: the model accepts a
 * signature of the business server (over a server random at authenticate, over the business text
 * when signing) only when it verifies, as a PKCS#1 signature in Base64 of the text's UTF-8 bytes
 * (SHA256withRSA, or SHA256withECDSA for an EC key), with the key given to {@link #trust}. In the
 * app that signer is the SOAP certificate service (getP1SignValue), whose stand-in trusts its key
 * here.
 *
 * <p>Per user: the PIN digest (see {@link PinScheme}) with its retries ({@link #PIN_RETRIES}; a
 * wrong PIN answers 8000 + retries left), an RSA 2048 key with the X.509 certificate issued on
 * download (subject CN = the user's name, issuer the model's CA, valid two years), signatures as
 * detached PKCS#7 (CMS SignedData, SHA256withRSA, with the certificate), and the fingerprint key:
 * an EC public key registered with a SHA256withECDSA signature over the session's challenge
 * (getFingerprintAuthInfo), which each fingerprint use then answers the same way.
 */
public final class HkeServer {

    /**
     * Codes the model answers with; JniResult turns 8000 + retries left into
     * HKEPasswordInvalidException and 823192 into FingerprintServerException.
     */
    public static final int NO_SESSION = 0x10020001;
    public static final int UNTRUSTED_SIGNATURE = 0x10020002;
    public static final int NO_CERTIFICATE = 0x10020003;
    public static final int BAD_PIN_CIPHER = 0x10020004;
    public static final int PIN_NOT_SET = 0x10020005;
    public static final int WRONG_PIN = 8000;
    public static final int FINGERPRINT_REFUSED = 823192;
    public static final int PIN_RETRIES = 6;

    private static final Map<String, HkeServer> APPS = new HashMap<>();
    private static final X500Name CA_NAME = new X500Name("CN=HKE Model CA,O=HKE Model,C=CN");
    private static PublicKey trusted;
    private static KeyPair ca;

    private final File log;
    private final Map<String, Account> accounts = new HashMap<>();
    private String orgId, appId;
    private Account account;
    private String random, pinRandom, challenge;
    private boolean authenticated;

    private static final class Account {
        final String name;
        final String alias = hex(PinScheme.random(8));
        byte[] pin;
        int retries;
        PrivateKey key;
        X509Certificate cert;
        PublicKey fingerprint;

        Account(String name) {
            this.name = name;
        }
    }

    private static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private interface Operation<T> {
        T run() throws Exception;
    }

    private HkeServer(File filesDir) {
        log = new File(filesDir, "hke_mlog.dat");
    }

    /**
     * Trusts this key (the business server's) for server-random and business-text signatures.
     */
    public static synchronized void trust(PublicKey key) {
        trusted = key;
    }

    public static synchronized HkeServer of(File filesDir) {
        return APPS.computeIfAbsent(filesDir.getAbsolutePath(), dir -> new HkeServer(filesDir));
    }

    /**
     * An X.509 v3 certificate of the key, signed by the signer (SHA256withRSA or SHA256withECDSA).
     */
    public static X509Certificate certificate(X500Name subject, PublicKey key, X500Name issuer, PrivateKey signer,
                                              BigInteger serial, Date from, Date to) throws Exception {
        return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(
                issuer, serial, from, to, subject, key).build(new JcaContentSignerBuilder(algorithm(signer)).build(signer)));
    }

    private static String algorithm(Key key) {
        return "SHA256with" + ("EC".equals(key.getAlgorithm()) ? "ECDSA" : key.getAlgorithm());
    }

    private static synchronized boolean trusted(String text, String signature) {
        return trusted != null && verifies(trusted, text, signature);
    }

    private static boolean verifies(PublicKey key, String text, String signature) {
        try {
            Signature verifier = Signature.getInstance(algorithm(key));
            verifier.initVerify(key);
            verifier.update(text.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getDecoder().decode(signature));
        } catch (GeneralSecurityException | RuntimeException e) {
            return false;
        }
    }

    private static synchronized KeyPair ca() throws GeneralSecurityException {
        if (ca == null) {
            ca = rsa();
        }
        return ca;
    }

    private static KeyPair rsa() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    private static String serial(X509Certificate cert) {
        return cert.getSerialNumber().toString(16).toUpperCase();
    }

    private static String hex(byte[] bytes) {
        return String.format("%0" + bytes.length * 2 + "X", new BigInteger(1, bytes));
    }

    private synchronized <T> JniResult<T> answer(String operation, Operation<T> body) {
        int code = 0;
        T data = null;
        String message = null;
        try {
            data = body.run();
        } catch (Refusal refusal) {
            code = refusal.code;
            message = ErrorMessages.format(code, operation, refusal.getMessage());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        try (FileWriter out = new FileWriter(log, true)) {
            out.write(new Date() + " " + operation + " " + code + (message == null ? "" : " " + message) + "\n");
        } catch (IOException ignored) {
            // the log is best effort, as the device's
        }
        return new JniResult<>(code, data, message);
    }

    private Account session() throws Refusal {
        if (!authenticated) {
            throw new Refusal(NO_SESSION, "no authenticated session");
        }
        return account;
    }

    private Account certified() throws Refusal {
        if (session().cert == null) {
            throw new Refusal(NO_CERTIFICATE, "no certificate");
        }
        return account;
    }

    private void authorized(String text, String signature) throws Refusal {
        if (!trusted(text, signature)) {
            throw new Refusal(UNTRUSTED_SIGNATURE, "business signature not trusted");
        }
    }

    private void checkPin(Account user, String encryptedPin, String clientRandom) throws Refusal {
        if (user.pin == null) {
            throw new Refusal(PIN_NOT_SET, "PIN not set");
        }
        if (user.retries == 0) {
            throw new Refusal(WRONG_PIN, "PIN locked");
        }
        if (!MessageDigest.isEqual(user.pin, pinDigest(encryptedPin, clientRandom))) {
            user.retries--;
            throw new Refusal(WRONG_PIN + user.retries, "wrong PIN, " + user.retries + " retries left");
        }
        user.retries = PIN_RETRIES;
    }

    private byte[] pinDigest(String encryptedPin, String clientRandom) throws Refusal {
        try {
            return PinScheme.digest(encryptedPin, clientRandom, pinRandom);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new Refusal(BAD_PIN_CIPHER, "PIN cipher not readable");
        }
    }

    private void verifyFingerprint(PublicKey key, String signature) throws Refusal {
        if (key == null || !verifies(key, challenge, signature)) {
            throw new Refusal(FINGERPRINT_REFUSED, "fingerprint signature refused");
        }
        challenge = hex(PinScheme.random(16));
    }

    private String signP7(Account user, String text) throws Exception {
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                .build(new JcaContentSignerBuilder(algorithm(user.key)).build(user.key), user.cert));
        generator.addCertificate(new JcaX509CertificateHolder(user.cert));
        byte[] p7 = generator.generate(new CMSProcessableByteArray(text.getBytes(StandardCharsets.UTF_8)), false).getEncoded();
        return Base64.getEncoder().encodeToString(p7);
    }

    /**
     * The certificate as the native hands it over, through CFCACertificate's package-private
     * Builder.
     */
    private static CFCACertificate toCfca(X509Certificate cert) throws Exception {
        Constructor<?> constructor = Class.forName(CFCACertificate.class.getName() + "$Builder").getDeclaredConstructor();
        constructor.setAccessible(true);
        Object builder = constructor.newInstance();
        Object[][] calls = {{"SN", serial(cert)},
                {"issuerDN", cert.getIssuerX500Principal().getName()},
                {"subjectDN", cert.getSubjectX500Principal().getName()},
                {"subjectCN", X500Name.getInstance(cert.getSubjectX500Principal().getEncoded())
                        .getRDNs(BCStyle.CN)[0].getFirst().getValue().toString()},
                {"notBefore", cert.getNotBefore().getTime() / 1000}, {"notAfter", cert.getNotAfter().getTime() / 1000},
                {"certType", Constants.CERT.RSA2048.code()}, {"usage", Constants.KEY_USAGE.USAGE_SIGN.code()},
                {"content", cert.getEncoded()}};
        for (Object[] call : calls) {
            Class<?> type = call[1] instanceof Long ? long.class : call[1] instanceof Integer ? int.class : call[1].getClass();
            Method method = builder.getClass().getMethod((String) call[0], type);
            method.setAccessible(true);
            method.invoke(builder, call[1]);
        }
        Method build = builder.getClass().getMethod("build");
        build.setAccessible(true);
        return (CFCACertificate) build.invoke(builder);
    }

    public void initialize(String orgId, String appId, int serviceType) {
        answer("initialize " + HKEServiceType.values()[serviceType], () -> {
            this.orgId = orgId;
            this.appId = appId;
            return null;
        });
    }

    public synchronized String localCertSN(String name, String idType, String idNumber) {
        Account user = accounts.get(name + "|" + idType + "|" + idNumber);
        return user == null || user.cert == null ? "" : serial(user.cert);
    }

    public JniResult<String> requestServerRandom(String name, String idType, String idNumber) {
        return answer("requestServerRandom", () -> {
            account = accounts.computeIfAbsent(name + "|" + idType + "|" + idNumber, key -> new Account(name));
            authenticated = false;
            random = hex(PinScheme.random(16));
            return random;
        });
    }

    public JniResult<AuthenticateInfo> authenticate(String serverSignature) {
        return answer("authenticate", () -> {
            if (random == null) {
                throw new Refusal(NO_SESSION, "no server random requested");
            }
            if (!trusted(random, serverSignature)) {
                throw new Refusal(UNTRUSTED_SIGNATURE, "server signature not trusted");
            }
            random = null;
            authenticated = true;
            pinRandom = PinScheme.newServerRandom();
            challenge = hex(PinScheme.random(16));
            AuthenticateInfo info = new AuthenticateInfo(null, account.pin == null ? 1 : 2, pinRandom);
            info.setNoCertificateReasonCode(account.cert == null ? AuthenticateInfo.HKE_NO_CERTITICATE_REASON_NOT_DOWNLOAD
                    : account.cert.getNotAfter().before(new Date()) ? AuthenticateInfo.HKE_NO_CERTITICATE_REASON_EXPIRED
                    : AuthenticateInfo.HKE_NO_CERTITICATE_REASON_NONE);
            info.setServerFingerprintState(account.fingerprint == null ? 1 : 2);
            if (account.fingerprint != null) {
                info.setFingerprintPublicKey(Base64.getEncoder().encodeToString(account.fingerprint.getEncoded()));
            }
            return info;
        });
    }

    public JniResult<Void> downloadCertificate() {
        return answer("downloadCertificate", () -> {
            Account user = session();
            KeyPair pair = rsa();
            long now = System.currentTimeMillis() / 1000 * 1000;
            X500Name subject = new X500NameBuilder().addRDN(BCStyle.C, "CN").addRDN(BCStyle.O, orgId)
                    .addRDN(BCStyle.OU, appId).addRDN(BCStyle.CN, user.name).build();
            user.cert = certificate(subject, pair.getPublic(), CA_NAME, ca().getPrivate(),
                    new BigInteger(1, PinScheme.random(8)), new Date(now), new Date(now + 730L * 24 * 3600 * 1000));
            user.key = pair.getPrivate();
            return null;
        });
    }

    public JniResult<List<CFCACertificate>> certificates() {
        return answer("getCertificates", () -> {
            List<CFCACertificate> list = new ArrayList<>();
            if (account != null && account.cert != null) {
                list.add(toCfca(account.cert));
            }
            return list;
        });
    }

    public JniResult<Void> setPassword(String encryptedPin, String clientRandom) {
        return answer("setPassword", () -> {
            Account user = session();
            user.pin = pinDigest(encryptedPin, clientRandom);
            user.retries = PIN_RETRIES;
            return null;
        });
    }

    public JniResult<Void> verifyPassword(String encryptedPin, String clientRandom) {
        return answer("verifyPassword", () -> {
            checkPin(session(), encryptedPin, clientRandom);
            return null;
        });
    }

    public JniResult<Void> changePassword(String encryptedPin, String clientRandom, String newPin, String newRandom) {
        return answer("changePassword", () -> {
            Account user = session();
            checkPin(user, encryptedPin, clientRandom);
            user.pin = pinDigest(newPin, newRandom);
            return null;
        });
    }

    /**
     * Signs the business text the business server has authorized; a user with a PIN must give it.
     */
    public JniResult<String> signMessage(String text, String textSignature, String encryptedPin, String clientRandom) {
        return answer("signMessage", () -> {
            Account user = certified();
            authorized(text, textSignature);
            if (user.pin != null) {
                checkPin(user, encryptedPin, clientRandom);
            }
            return signP7(user, text);
        });
    }

    public synchronized String fingerprintAlias() {
        return authenticated ? account.alias : "";
    }

    public synchronized String fingerprintAuthInfo() {
        return authenticated ? challenge : "";
    }

    public JniResult<Void> activateFingerprint(String publicKey, String signature) {
        return answer("activateFingerprint", () -> {
            Account user = session();
            PublicKey key = null;
            try {
                key = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
            } catch (GeneralSecurityException | RuntimeException e) {
                // refused below
            }
            verifyFingerprint(key, signature);
            user.fingerprint = key;
            return null;
        });
    }

    public JniResult<String> signMessageByFingerprint(String text, String textSignature, String signature) {
        return answer("signMessageByFingerprint", () -> {
            Account user = certified();
            verifyFingerprint(user.fingerprint, signature);
            authorized(text, textSignature);
            return signP7(user, text);
        });
    }

    public JniResult<Void> deactivateFingerprint() {
        return answer("deactivateFingerprint", () -> {
            session().fingerprint = null;
            return null;
        });
    }
}
