package bluekey;

import com.lorvatix.mobile.ulantoolkit.certificate.CertificateImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/**
 * Stands in for CertificateImpl's native parse: fills the certificate's fields from its DER (serial
 * number in hex, DNs in RFC 2253 form, validity, type RSA1024 0 / RSA2048 1 / other 2, usage sign 0
 * / encrypt 1 by its key usage). Answers 1 when the bytes are not a certificate.
 */
@Implements(value = CertificateImpl.class, isInAndroidSdk = false)
public class ShadowCertificateImpl {

    @RealObject
    CertificateImpl real;

    @Implementation
    protected int setCertificateImpl(byte[] derCode) {
        X509Certificate cert;
        try {
            cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(derCode));
        } catch (CertificateException e) {
            return 1;
        }
        real.serialNumber = cert.getSerialNumber().toString(16).toUpperCase();
        real.subjectDN = cert.getSubjectX500Principal().getName();
        real.issuerDN = cert.getIssuerX500Principal().getName();
        real.subjectCN = commonName(real.subjectDN);
        real.notBefore = cert.getNotBefore();
        real.notAfter = cert.getNotAfter();
        int bits = cert.getPublicKey() instanceof RSAPublicKey
                ? ((RSAPublicKey) cert.getPublicKey()).getModulus().bitLength() : 0;
        real.setCertType(bits == 1024 ? 0 : bits == 2048 ? 1 : 2);
        boolean[] usage = cert.getKeyUsage();
        real.setCertKind(usage != null && !usage[0] && (usage[2] || usage[3]) ? 1 : 0);
        return 0;
    }

    private static String commonName(String dn) {
        try {
            for (Rdn rdn : new LdapName(dn).getRdns()) {
                if ("CN".equalsIgnoreCase(rdn.getType())) {
                    return rdn.getValue().toString();
                }
            }
        } catch (javax.naming.InvalidNameException e) {
            return null;
        }
        return null;
    }
}
