/*
 * An HKEException whose error code is fixed and set by both constructors, built from either a
 * message or a cause.
 */
package cn.com.lorvatix.sdk.hke;

import cn.com.lorvatix.sdk.hke.util.PublicApi;

@PublicApi
public class FingerprintSecurityException extends HKEException {

    @PublicApi
    public FingerprintSecurityException(String msg) {
        super(269090818, msg);
    }

    @PublicApi
    public FingerprintSecurityException(Throwable cause) {
        super(269090818, cause);
    }

}
