package net.evvavel.chain;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/**
 * The trusted CA certificates by subject. A certificate's issuer is the one among those with its
 * issuer's name whose public key verifies its signature.
 */
public final class IssuerLookup {
    public final Map<X500Principal, Set<X509Certificate>> subjectToCaCerts = new LinkedHashMap<>();

    public IssuerLookup(X509Certificate... caCerts) {
        for (X509Certificate caCert : caCerts) {
            X500Principal subject = caCert.getSubjectX500Principal();
            Set<X509Certificate> subjectCaCerts = subjectToCaCerts.get(subject);
            if (subjectCaCerts == null) {
                subjectCaCerts = new LinkedHashSet<>(1);
                subjectToCaCerts.put(subject, subjectCaCerts);
            }
            subjectCaCerts.add(caCert);
        }
    }

    public X509Certificate findIssuer(X509Certificate cert) {
        Set<X509Certificate> subjectCaCerts = subjectToCaCerts.get(cert.getIssuerX500Principal());
        if (subjectCaCerts == null) {
            return null;
        }
        for (X509Certificate caCert : subjectCaCerts) {
            try {
                cert.verify(caCert.getPublicKey());
                return caCert;
            } catch (Exception e) {
                // not signed by this one
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object other) {
        return other == this || other instanceof IssuerLookup && ((IssuerLookup) other).subjectToCaCerts.equals(subjectToCaCerts);
    }

    @Override
    public int hashCode() {
        return subjectToCaCerts.hashCode();
    }
}
