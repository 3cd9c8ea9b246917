/*
 * Each check does nothing when its condition holds, and otherwise throws with the given message.
 * Unlike the checks in ErrorMessages, these exceptions are unchecked.
 */
package cn.com.lorvatix.sdk.hke.util;

/**
 * Argument and state checks that throw the standard unchecked exceptions.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static void checkState(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Returns the reference, so a check and an assignment can be written as one expression.
     */
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
