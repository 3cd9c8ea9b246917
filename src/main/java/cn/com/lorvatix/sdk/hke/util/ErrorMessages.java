/*
 * Builds the SDK's error text and raises HKEException when an argument check fails. build and
 * checkArgument are plain aliases of format and check.
 */
package cn.com.lorvatix.sdk.hke.util;

import cn.com.lorvatix.sdk.hke.HKEException;

/**
 * Error texts of the form "[operation 0xcode]message" (callers show the text after the first
 * "]"), and the argument checks that fail with the SDK's invalid-argument code.
 */
public final class ErrorMessages {

    public static final int INVALID_ARGUMENT = 268500993;

    private ErrorMessages() {
    }

    public static String format(int code, String operation, String message) {
        // For example, code 255, operation "sign" and message "bad" give "[sign 0xff]bad". A
        // negative code prints as the eight hex digits of its two's complement.
        return "[" + operation + " 0x" + Integer.toHexString(code) + "]" + message;
    }

    public static String build(int code, String operation, String message) {
        return format(code, operation, message);
    }

    public static void check(boolean expression, String operation, String message) throws HKEException {
        if (!expression) {
            // The same code is both the exception's code and part of its text, so the two always
            // agree.
            throw new HKEException(INVALID_ARGUMENT, format(INVALID_ARGUMENT, operation, message));
        }
    }

    public static void checkArgument(boolean expression, String operation, String message) throws HKEException {
        check(expression, operation, message);
    }
}
