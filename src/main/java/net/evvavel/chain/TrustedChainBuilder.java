/*
 * Rebuilds a certificate chain from its leaf upward. At each step it first asks the trust root
 * index for a trusted issuer of the current tail, then searches the presented certificates for one
 * that signed it. A self-signed trusted issuer completes the chain. A trusted issuer that is not
 * self-signed lets the walk end successfully later. Reaching no trusted certificate, or more than
 * nine added certificates, throws SSLPeerUnverifiedException.
 */
package net.evvavel.chain;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.internal.tls.TrustRootIndex;

public final class TrustedChainBuilder extends ChainCleaner {
    public final TrustRootIndex issuerFinder;

    public TrustedChainBuilder(TrustRootIndex issuerFinder) {
        this.issuerFinder = issuerFinder;
    }

    @Override
    public List<Certificate> clean(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException {
        // The deque copy lets used intermediates be removed without touching the caller's list. An
        // empty chain makes removeFirst throw NoSuchElementException.
        Deque<X509Certificate> queue = new ArrayDeque(chain);
        boolean foundTrustedCertificate = false;
        List<Certificate> result = new ArrayList<>();
        result.add(queue.removeFirst());

        for(int i = 0; i < 9; ++i) {
            X509Certificate toVerify = (X509Certificate)result.get(result.size() - 1);
            X509Certificate trustedCert = this.issuerFinder.findByIssuerAndSignature(toVerify);
            if (trustedCert != null) {
                // Skips adding the trusted certificate when the lone leaf is that certificate
                // itself, so it is not listed twice.
                if (result.size() > 1 || !toVerify.equals(trustedCert)) {
                    result.add(trustedCert);
                }

                // A self-signed test: the trusted certificate is checked as its own issuer.
                if (!this.isSignedBy(trustedCert, trustedCert)) {
                    foundTrustedCertificate = true;
                    // A trusted but not self-signed certificate keeps the walk going toward its
                    // root, and the flag lets the walk stop successfully later.
                    continue;
                }

                return result;
            }

            Iterator<X509Certificate> iterator = queue.iterator();

            X509Certificate intermediate;
            do {
                if (!iterator.hasNext()) {
                    // No presented certificate signed the tail, which is accepted only if a
                    // trusted certificate has already been reached.
                    if (foundTrustedCertificate) {
                        return result;
                    }

                    throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
                }

                intermediate = iterator.next();
            } while(!this.isSignedBy(toVerify, intermediate));

            // Removing the used intermediate keeps it from being picked again at a later step.
            iterator.remove();
            result.add(intermediate);
        }

        throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else {
            return other instanceof TrustedChainBuilder && ((TrustedChainBuilder)other).issuerFinder.equals(this.issuerFinder);
        }
    }

    @Override
    public int hashCode() {
        return this.issuerFinder.hashCode();
    }

    public final boolean isSignedBy(X509Certificate from, X509Certificate to) {
        // The cheap name comparison runs before signature verification. Here `to` is the presumed
        // issuer of `from`.
        if (!from.getIssuerDN().equals(to.getSubjectDN())) {
            return false;
        } else {
            try {
                from.verify(to.getPublicKey());
                return true;
            } catch (GeneralSecurityException e) {
                return false;
            }
        }
    }
}
