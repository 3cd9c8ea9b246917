/*
 * Checks whether a TLS peer's leaf certificate matches a host name using only its subject
 * alternative names. IP literals, detected with OkHttp's Util.verifyAsIpAddress, are compared to
 * iPAddress entries (type 7). Other hosts are matched against dNSName entries (type 2), with a
 * single left-most "*." wildcard allowed. The subject common name is never consulted, so a
 * certificate without alternative names matches no host.
 */
package net.evvavel.chain;

import okhttp3.internal.Util;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

public final class CertHostnameVerifier implements HostnameVerifier {
    /**
     * The class has no fields, so one shared instance serves every caller.
     */
    public static final CertHostnameVerifier INSTANCE = new CertHostnameVerifier();

    @Override
    public boolean verify(String host, SSLSession session) {
        // The first peer certificate is taken as the leaf. An unverified session throws
        // SSLPeerUnverifiedException, an SSLException, which turns into a plain false here.
        try {
            Certificate[] certificates = session.getPeerCertificates();
            return this.verify(host, (X509Certificate)certificates[0]);
        } catch (SSLException e) {
            return false;
        }
    }

    public boolean verify(String host, X509Certificate certificate) {
        return Util.verifyAsIpAddress(host) ? this.verifyIpAddress(host, certificate) : this.verifyDnsName(host, certificate);
    }

    public static List<String> getAllSubjectAltNames(X509Certificate certificate) {
        // IP entries come first, then DNS entries, each in certificate order.
        List<String> altIpNames = getSubjectAltNames(certificate, 7);
        List<String> altDnsNames = getSubjectAltNames(certificate, 2);
        List<String> result = new ArrayList(altIpNames.size() + altDnsNames.size());
        result.addAll(altIpNames);
        result.addAll(altDnsNames);
        return result;
    }

    public final boolean verifyIpAddress(String ipAddress, X509Certificate certificate) {
        List<String> altNames = getSubjectAltNames(certificate, 7);
        int i = 0;

        for(int size = altNames.size(); i < size; ++i) {
            // Plain case-insensitive string equality; the two forms of an address are not parsed
            // or normalized.
            if (ipAddress.equalsIgnoreCase(altNames.get(i))) {
                return true;
            }
        }

        return false;
    }

    public final boolean verifyDnsName(String hostname, X509Certificate certificate) {
        // Locale.US keeps locale-specific case rules from changing letters such as "I" during
        // lowercasing.
        String normalizedHostname = hostname.toLowerCase(Locale.US);
        List<String> altNames = getSubjectAltNames(certificate, 2);
        Iterator<String> iterator = altNames.iterator();

        String altName;
        // Returns true at the first matching DNS name, and false once the list is exhausted,
        // including when it is empty.
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            altName = iterator.next();
        } while(!this.dnsNameMatches(normalizedHostname, altName));

        return true;
    }

    public static List<String> getSubjectAltNames(X509Certificate certificate, int type) {
        List<String> result = new ArrayList();

        try {
            // A null result means the certificate has no alternative-name extension. Each entry is
            // a list whose first element is the Integer type and whose second is the value.
            Collection<?> subjectAltNames = certificate.getSubjectAlternativeNames();
            if (subjectAltNames == null) {
                return Collections.emptyList();
            } else {
                Iterator iterator = subjectAltNames.iterator();

                while(true) {
                    List altName;
                    do {
                        do {
                            do {
                                // Entries that are null, have fewer than two elements or have a
                                // null type are skipped silently rather than failing the whole
                                // lookup.
                                if (!iterator.hasNext()) {
                                    return result;
                                }

                                altName = (List)iterator.next();
                            } while(altName == null);
                        } while(altName.size() < 2);
                    } while(altName.get(0) == null);

                    Integer altNameType = (Integer)altName.get(0);
                    if (altNameType == type) {
                        String altNameStr = (String)altName.get(1);
                        if (altNameStr != null) {
                            result.add(altNameStr);
                        }
                    }
                }
            }
        } catch (CertificateParsingException e) {
            // A parse failure is treated as having no names, so the verify methods then return
            // false.
            return Collections.emptyList();
        }
    }

    public boolean dnsNameMatches(String hostname, String pattern) {
        // Null, empty, dot-leading or ".."-ending host names and patterns never match.
        if (hostname != null && hostname.length() != 0 && !hostname.startsWith(".") && !hostname.endsWith("..")) {
            if (pattern != null && pattern.length() != 0 && !pattern.startsWith(".") && !pattern.endsWith("..")) {
                // Adding a trailing dot to both sides makes "example.com" and "example.com."
                // compare as equal.
                if (!hostname.endsWith(".")) {
                    hostname = hostname + '.';
                }

                if (!pattern.endsWith(".")) {
                    pattern = pattern + '.';
                }

                // Only the pattern is lowercased here; the hostname must already be lowercase, as
                // verifyDnsName ensures.
                pattern = pattern.toLowerCase(Locale.US);
                if (!pattern.contains("*")) {
                    return hostname.equals(pattern);
                } else if (!pattern.startsWith("*.") || pattern.indexOf('*', 1) != -1) {
                    return false;
                } else if (hostname.length() < pattern.length()) {
                    return false;
                } else if ("*.".equals(pattern)) {
                    return false;
                } else {
                    String suffix = pattern.substring(1);
                    if (!hostname.endsWith(suffix)) {
                        return false;
                    } else {
                        // 通配符只能匹配最左侧的一级标签
                        int suffixStartIndexInHostname = hostname.length() - suffix.length();
                        // Example: "*.example.com." gives the suffix ".example.com.".
                        // For "a.b.example.com." (16 chars) the suffix starts at 3 and a dot at 1
                        // precedes it, so there is no match. "a.example.com." starts it at 1 with
                        // no earlier dot, so it matches.
                        return suffixStartIndexInHostname <= 0 || hostname.lastIndexOf('.', suffixStartIndexInHostname - 1) == -1;
                    }
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
