/*
 * Sets up the native certificate engine for one organization and app, then reads certificates from
 * it. The static block loads the "hke" native library before any instance exists. The constructor
 * gathers device and locale values and passes them to the native initialize. After that,
 * getCertificates and getLocalCertSN are answered by native code.
 */
package cn.com.lorvatix.sdk.hke;

import android.content.Context;

import cn.com.lorvatix.sdk.hke.data.CFCACertificate;
import cn.com.lorvatix.sdk.hke.data.DeviceInfo;
import cn.com.lorvatix.sdk.hke.data.JniResult;
import cn.com.lorvatix.sdk.hke.util.DeviceUtils;
import cn.com.lorvatix.sdk.hke.util.PublicApi;

import java.util.List;
import java.util.Locale;

@PublicApi
public final class CertificatesManager {
    static {
        // Loading here, once per class, keeps every native method below from failing with
        // UnsatisfiedLinkError.
        System.loadLibrary("hke");
    }

    public CertificatesManager(Context context, String organizationID, String appId, HKEServiceType serviceType, DeviceInfo deviceInfo, DeviceUtils deviceUtil) {
        String deviceInfoJson = deviceInfo.buildSerialAndAndroidIdJson(context);
        String srFactor = deviceUtil.getPrimaryId();
        String sdkVersion = deviceUtil.getSecondaryId();
        String lang = Locale.getDefault().getLanguage();
        // The flag is 0 only when the default locale's language is exactly "zh"; every other
        // language, including an empty one, gives 1.
        int isInternational = lang.equals("zh") ? 0 : 1;
        // The service type reaches native code as its ordinal, so reordering the HKEServiceType
        // constants changes the integer that native code receives.
        initialize(context, organizationID, appId, deviceInfoJson, srFactor, sdkVersion, serviceType.ordinal(), isInternational);
    }

    private native void initialize(Context context, String orgID, String appID, String encSerialNumberJson, String srFactor, String sdkVersion, int serviceType, int isInternational);

    private native JniResult<List<CFCACertificate>> getCertificatesCore();

    public List<CFCACertificate> getCertificates() throws HKEException {
        // The native call returns a JniResult wrapper; getOrThrow turns it into the list or an
        // HKEException.
        return getCertificatesCore().getOrThrow();
    }


    public native String getLocalCertSN(String name, String certificateType, String identityNumber, String subscriberIdentity, String operator);

}
