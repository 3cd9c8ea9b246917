/*
 * A read-only holder of a single result code, with no other fields.
 */
package com.bradatro.htappfuture.entity;

/**
 * The OPPO push server's answer; code 0 is success.
 */
public class OppoBean {
    public int code;

    public int getCode() {
        return code;
    }
}
