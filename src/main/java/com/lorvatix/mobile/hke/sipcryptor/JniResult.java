/*
 * Pairs a native status code with a value; a code of 0 is success, and on any other code the shown
 * callers read only the code.
 */
package com.lorvatix.mobile.hke.sipcryptor;

import com.lorvatix.mobile.hke.internal.annotation.KeepNative;

@KeepNative
public class JniResult<T> {

    public final int code;
    public final T value;

    @KeepNative
    public JniResult(int code, T value) {
        this.code = code;
        this.value = value;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public T getValue() {
        return value;
    }
}
