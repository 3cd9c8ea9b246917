/*
 * Lists the symmetric ciphers with codes that run opposite to declaration order, so ordinal and
 * code differ: SM4 has ordinal 0 but code 2.
 */
package com.lorvatix.mobile.ulantoolkit.common;

public enum SymAlg {
    SM4(2),
    RC4(1),
    DES_EDE3_CBC(0);

    public final int getValue() {
        return this.value;
    }
    public int value;

    private SymAlg(int value) {
        this.value = value;
    }

    /**
     * Codes other than 0 to 2 fall back to RC4, not to DES_EDE3_CBC, the constant for code 0.
     */
    public static SymAlg withValue(int value) {
        SymAlg result = RC4;
        switch (value) {
            case 0:
                result = DES_EDE3_CBC;
                break;
            case 1:
                result = RC4;
                break;
            case 2:
                result = SM4;
                break;
        }
        return result;
    }
}
