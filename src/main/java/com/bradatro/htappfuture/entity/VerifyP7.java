/*
 * A read-only holder of the two strings to verify, filled only through its public fields.
 */
package com.bradatro.htappfuture.entity;

/**
 * A PKCS#7 signature to verify (verifyP7Sign): the signed text and the signature.
 */
public class VerifyP7 {
    public String data;
    public String result;

    public String getData() {
        return data;
    }

    public String getResult() {
        return result;
    }
}
