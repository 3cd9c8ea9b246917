/*
 * Builds a small EC certificate hierarchy once for the class and checks CertHostnameVerifier and
 * ChainCleaner against it. Both tests read the static certificates that issue() fills, so it has
 * to run first, which @BeforeClass ensures. cert() signs every certificate with the issuer's
 * private key, so each link in a chain holds by name and by key.
 */
package net.evvavel.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.BeforeClass;
import org.junit.Test;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/** A server certificate checked against the host name, and a peer's chain cleaned to the trusted root. */
public class ChainTest {
    /**
     * stranger is self-signed under the root's exact name, so only its key tells it apart from
     * root.
     */
    static X509Certificate root, intermediate, leaf, stranger;

    @BeforeClass
    public static void issue() throws Exception {
        KeyPair rootKey = key(), intermediateKey = key(), leafKey = key(), strangerKey = key();
        root = cert("CN=Test Root", rootKey, "CN=Test Root", rootKey, null);
        intermediate = cert("CN=Test Intermediate", intermediateKey, "CN=Test Root", rootKey, null);
        // Only the leaf gets subject alternative names, a DNS wildcard and an IP address; the
        // other three get CA constraints instead.
        leaf = cert("CN=api.example.test", leafKey, "CN=Test Intermediate", intermediateKey, new GeneralNames(new GeneralName[]{
                new GeneralName(GeneralName.dNSName, "*.example.test"), new GeneralName(GeneralName.iPAddress, "10.0.0.7")}));
        stranger = cert("CN=Test Root", strangerKey, "CN=Test Root", strangerKey, null);
    }

    @Test
    public void hostnameVerifiedAndRefusedAgainstTheCertificate() {
        CertHostnameVerifier verifier = CertHostnameVerifier.INSTANCE;
        assertTrue(verifier.verify("API.example.test", leaf));
        assertTrue(verifier.verify("10.0.0.7", leaf));
        assertFalse(verifier.verify("a.api.example.test", leaf)); // the wildcard covers one label
        assertFalse(verifier.verify("10.0.0.8", leaf));
    }

    @Test
    public void chainCleanedToItsTrustAnchor() throws Exception {
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) makes an empty in-memory keystore; setCertificateEntry on a keystore
        // that was never loaded throws KeyStoreException.
        trusted.load(null, null);
        trusted.setCertificateEntry("root", root);
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(trusted);
        ChainCleaner cleaner = ChainCleaner.fromTrustManager((X509TrustManager) factory.getTrustManagers()[0]);
        // sent out of order, with a certificate of the root's name but another key, and no root
        assertEquals(Arrays.<Certificate>asList(leaf, intermediate, root),
                cleaner.clean(Arrays.<Certificate>asList(leaf, stranger, intermediate), "api.example.test"));
        // Without the intermediate, no listed certificate bears the leaf's issuer name, so no path
        // reaches the trusted root and clean must throw; fail() catches a normal return.
        try {
            cleaner.clean(Arrays.<Certificate>asList(leaf, stranger), "api.example.test");
            fail();
        } catch (SSLPeerUnverifiedException expected) {
        }
    }

    static KeyPair key() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        return generator.generateKeyPair();
    }

    static X509Certificate cert(String subject, KeyPair key, String issuer, KeyPair issuerKey, GeneralNames names) throws Exception {
        Date now = new Date();
        // The serial is the current time in milliseconds. Validity runs one day from now:
        // 86,400,000 ms = 24 × 3600 × 1000.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(issuer), BigInteger.valueOf(now.getTime()),
                now, new Date(now.getTime() + 86400000L), new X500Name(subject), key.getPublic());
        // Null names mean a CA, with critical basicConstraints and cA true; otherwise the
        // certificate gets a non-critical SAN and no constraints.
        if (names == null) {
            builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
        } else {
            builder.addExtension(Extension.subjectAlternativeName, false, names);
        }
        // For root and stranger the issuer key is the subject's own key, which makes them
        // self-signed.
        return new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(issuerKey.getPrivate())));
    }
}
