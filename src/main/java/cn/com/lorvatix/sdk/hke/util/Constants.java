/*
 * Holds two enums whose codes are their declaration positions. Reordering or inserting a constant
 * would shift every later code.
 */
package cn.com.lorvatix.sdk.hke.util;

/**
 * Certificate kinds and key usages; the codes are what the native library hands to
 * CFCACertificate's builder.
 */
public final class Constants {

    private Constants() {
    }

    public enum CERT {
        RSA1024,
        RSA2048,
        SM2;

        public int code() {
            return ordinal();
        }
    }

    /**
     * Codes are bit flags: sign 1, encrypt 2.
     */
    public enum KEY_USAGE {
        USAGE_NONE,
        USAGE_SIGN,
        USAGE_ENCRYPT,
        /**
         * With sign as 1 and encrypt as 2, the combined usage is 1 | 2 = 3, which is exactly this
         * constant's ordinal.
         */
        USAGE_SIGN_AND_ENCRYPT;

        public int code() {
            return ordinal();
        }
    }
}
