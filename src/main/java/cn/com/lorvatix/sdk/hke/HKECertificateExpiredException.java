package cn.com.lorvatix.sdk.hke;

import cn.com.lorvatix.sdk.hke.util.PublicApi;

/**
 * 证书过期异常
 */
@PublicApi
public class HKECertificateExpiredException extends HKEException {

    @PublicApi
    public HKECertificateExpiredException(String msg) {
        // The fixed code identifies expiry regardless of message text.
        super(268501003, msg);
    }

}
