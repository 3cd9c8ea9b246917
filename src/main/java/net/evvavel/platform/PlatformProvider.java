/*
 * A single shared instance serves every caller through get. chainCleaner builds a new
 * TrustedChainBuilder on each call, indexing the trust manager's accepted issuers as they are at
 * that moment.
 */
package net.evvavel.platform;

import net.evvavel.chain.ChainCleaner;
import net.evvavel.chain.TrustedChainBuilder;

import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.BasicTrustRootIndex;

/**
 * The platform's TLS parts. On this platform a chain is cleaned against the trust manager's
 * accepted issuers.
 */
public class PlatformProvider {
    public static final PlatformProvider PLATFORM = new PlatformProvider();

    public static PlatformProvider get() {
        return PLATFORM;
    }

    public ChainCleaner chainCleaner(X509TrustManager trustManager) {
        return new TrustedChainBuilder(new BasicTrustRootIndex(trustManager.getAcceptedIssuers()));
    }
}
