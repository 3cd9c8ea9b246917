package bluekey;

import com.lorvatix.mobile.ulantoolkit.common.JniResult;
import com.lorvatix.mobile.ulantoolkit.envelope.CMSEnvelope;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.Provider;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Stands in for CMSEnvelope's native: a CMS (PKCS#7) EnvelopedData of the data for the holder of
 * the certificate (RSA key transport), its content encrypted by symAlg: 0 DES-EDE3-CBC, 1 RC4, 2
 * SM4-CBC. Answers 0x20868001 (invalid parameter) for bytes that are no certificate.
 */
@Implements(value = CMSEnvelope.class, isInAndroidSdk = false)
public class ShadowCMSEnvelope {
    static final Provider BC = new BouncyCastleProvider();
    private static final ASN1ObjectIdentifier[] CIPHERS = {CMSAlgorithm.DES_EDE3_CBC,
            new ASN1ObjectIdentifier("1.2.840.113549.3.4"), new ASN1ObjectIdentifier("1.2.156.10197.1.104.2")};

    @Implementation
    protected static JniResult<byte[]> encryptToEnvelope(byte[] data, int sginAlg, byte[] derEnCer, int symAlg) {
        try {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(derEnCer));
            CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
            generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(cert).setProvider(BC));
            byte[] envelope = generator.generate(new CMSProcessableByteArray(data),
                    new JceCMSContentEncryptorBuilder(CIPHERS[symAlg]).setProvider(BC).build()).getEncoded();
            return new JniResult<>(0, envelope);
        } catch (CertificateException | CMSException | IOException e) {
            return new JniResult<>(0x20868001, null);
        }
    }
}
