/*
 * Marks a certificate as for signing (0) or encryption (1); withValue maps every code other than 1
 * to Sign.
 */
package com.lorvatix.mobile.ulantoolkit.common;

public enum CertUsage {
    Sign(0),
    Encrypt(1);

    public final int getValue() {
        return this.value;
    }
    public int value;

    CertUsage(int value) {
        this.value = value;
    }

    public static CertUsage withValue(int value) {
        CertUsage result = Sign;
        switch (value) {
            case 0:
                result = Sign;
                break;
            case 1:
                result = Encrypt;

        }
        return result;
    }
}
