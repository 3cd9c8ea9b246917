/*
 * Wraps the outcome of a native call as a status code, a data value and an exception that is
 * derived from the code at construction. Callers use getOrThrow() to get the data on success or
 * throw that exception, or they check isSuccess() and getException() themselves.
 */
package cn.com.lorvatix.sdk.hke.data;

import cn.com.lorvatix.sdk.hke.FingerprintServerException;
import cn.com.lorvatix.sdk.hke.HKECertificateExpiredException;
import cn.com.lorvatix.sdk.hke.HKEException;
import cn.com.lorvatix.sdk.hke.HKEPasswordInvalidException;
import cn.com.lorvatix.sdk.hke.util.ErrorMessages;
import cn.com.lorvatix.sdk.hke.util.PublicApi;
import cn.com.lorvatix.sdk.hke.util.log.LogConfig;

@PublicApi
public class JniResult<T> {
    public static final Class<?> CLASS_TAG = JniResult.class;
    public static int passwordErrorCodeBase = 8000;
    public final int code;
    public final T data;
    public final HKEException exception;

    /**
     * Code 0 means success and gives null. Other codes are checked in order and mapped to specific
     * exception types, with HKEException for the rest.
     */
    public static HKEException createException(int code, String message) {
        if (0 == code)
            return null;
        if (268501003 == code) {
            String msg = ErrorMessages.build(code, "InitCertificate", message);
            return new HKECertificateExpiredException(msg);
        }
        // Codes in the password range carry the remaining retry count.
        if (code / passwordErrorCodeBase == 1) {
            HKEPasswordInvalidException ret = new HKEPasswordInvalidException(message);
            ret.setLeftPasswordRetryTime(code % passwordErrorCodeBase);
            return ret;
        }

        if (823192 == code) {
            return new FingerprintServerException(code, message);
        }
        return new HKEException(code, message);
    }

    @PublicApi
    public JniResult(int code, T data, String message) {
        this.code = code;
        this.data = data;
        this.exception = createException(code, message);
    }

    /**
     * On failure the exception is non-null, because createException returns one for every non-zero
     * code.
     */
    public T getOrThrow() throws HKEException {
        if (isSuccess()) {
            LogConfig.debug(CLASS_TAG, "Operation OK");
            return data;
        }
        LogConfig.error(CLASS_TAG, "Operation failed: " + exception.getLocalizedMessage());
        throw exception;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public HKEException getException() {
        return exception;
    }
}
