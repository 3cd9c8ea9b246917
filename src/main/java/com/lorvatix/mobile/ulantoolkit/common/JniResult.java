package com.lorvatix.mobile.ulantoolkit.common;

/**
 * What a native call answers: a code (0 for success) and, on success, its result.
 */
public class JniResult<T> {
    public int code;
    public T result;

    public JniResult(int code, T result) {
        this.code = code;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public T getResult() {
        return result;
    }
}
