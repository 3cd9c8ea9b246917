/*
 * Base type for turning a peer-supplied certificate chain into a cleaned chain for a host.
 * fromTrustManager asks the current platform, through PlatformProvider, for the implementation
 * that matches the given trust manager.
 */
package net.evvavel.chain;

import net.evvavel.platform.PlatformProvider;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

public abstract class ChainCleaner {
    public ChainCleaner() {
    }

    public static ChainCleaner fromTrustManager(X509TrustManager trustManager) {
        return PlatformProvider.get().chainCleaner(trustManager);
    }

    /**
     * Implementations signal a chain they cannot accept by throwing SSLPeerUnverifiedException.
     */
    public abstract List<Certificate> clean(List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException;
}
