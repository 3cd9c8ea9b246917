/*
 * Lists the key types a certificate can have, each with its int code; withValue maps a code back
 * to its constant.
 */
package com.lorvatix.mobile.ulantoolkit.common;

public enum CertType {
    RSA1024(0),
    RSA2048(1),
    SM2(2);

    public final int getValue() {
        return this.value;
    }
    public int value;

    CertType(int value) {
        this.value = value;
    }

    /**
     * Any code other than 1 or 2, known or not, yields RSA1024.
     */
    public static CertType withValue(int value) {
        CertType result = RSA1024;
        switch (value) {
            case 1:
                result = RSA2048;
                break;
            case 2:
                result = SM2;
                break;
        }
        return result;
    }
}
