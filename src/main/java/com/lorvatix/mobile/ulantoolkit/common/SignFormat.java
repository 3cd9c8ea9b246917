/*
 * Selects the signature output format, with codes 0 to 2; withValue maps a code back to its
 * constant.
 */
package com.lorvatix.mobile.ulantoolkit.common;

public enum SignFormat {
    P1(0),
    P7_DTT(1),
    P7_ATT(2);

    public final int getValue() {
        return this.value;
    }
    public int value;

    private SignFormat(int value) {
        this.value = value;
    }

    /**
     * Unknown codes fall back to P1, the same result as 0.
     */
    public static SignFormat withValue(int value) {
        SignFormat result = P1;
        switch (value) {
            case 0:
                result = P1;
                break;
            case 1:
                result = P7_DTT;
                break;
            case 2:
                result = P7_ATT;
                break;
        }
        return result;
    }
}
