/*
 * Lists the hash algorithms for signing with their int codes, which do not follow declaration
 * order: SM3 is declared last but has code 1.
 */
package com.lorvatix.mobile.ulantoolkit.common;

public enum SignHash {
    SHA1(0),
    SHA256(2),
    SHA512(4),
    MD5(5),
    SM3(1);

    public final int getValue() {
        return this.value;
    }
    public int value;

    private SignHash(int value) {
        this.value = value;
    }

    /**
     * Codes with no constant, such as 3 or -1, fall back to SHA1, the same result as 0.
     */
    public static SignHash withValue(int value) {
        SignHash result = SHA1;
        switch (value) {
            case 0:
                result = SHA1;
                break;
            case 1:
                result = SM3;
                break;
            case 2:
                result = SHA256;
                break;
            case 4:
                result = SHA512;
                break;
            case 5:
                result = MD5;
                break;
        }
        return result;
    }
}
