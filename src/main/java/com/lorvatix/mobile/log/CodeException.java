package com.lorvatix.mobile.log;

/**
 * An error with the numeric code of the component that raised it.
 */
public class CodeException extends Exception {

    public final int code;

    public CodeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
