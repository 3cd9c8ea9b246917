/*
 * An HKEException carrying whatever error code and message the caller passes, with no fixed code.
 */
package cn.com.lorvatix.sdk.hke;

import cn.com.lorvatix.sdk.hke.util.PublicApi;

/**
 * 服务端异常
 */
@PublicApi
public class FingerprintServerException extends HKEException {

    @PublicApi
    public FingerprintServerException(int errorCode, String msg) {
        super(errorCode, msg);
    }

}
