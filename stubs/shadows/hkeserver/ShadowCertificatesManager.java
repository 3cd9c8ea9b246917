/*
 * Until initialize runs, server is null, so every call here and in ShadowNativeApiConnection needs
 * initialize first.
 */
package hkeserver;

import android.content.Context;

import cn.com.lorvatix.sdk.hke.CertificatesManager;
import cn.com.lorvatix.sdk.hke.data.CFCACertificate;
import cn.com.lorvatix.sdk.hke.data.JniResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/**
 * Stands in for CertificatesManager's natives (library "hke"): they run against the app's
 * {@link HkeServer}.
 */
@Implements(value = CertificatesManager.class, isInAndroidSdk = false)
public class ShadowCertificatesManager {

    HkeServer server;

    @Implementation
    protected void initialize(Context context, String orgID, String appID, String encSerialNumberJson, String srFactor,
                              String sdkVersion, int serviceType, int isInternational) {
        server = HkeServer.of(context.getFilesDir());
        server.initialize(orgID, appID, serviceType);
    }

    @Implementation
    protected JniResult<List<CFCACertificate>> getCertificatesCore() {
        return server.certificates();
    }

    @Implementation
    protected String getLocalCertSN(String name, String idType, String idNumber, String subscriberIdentity,
                                    String operator) {
        return server.localCertSN(name, idType, idNumber);
    }
}
