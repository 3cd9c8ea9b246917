/*
 * A holder with getters only, so its values arrive only through the public fields. success is a
 * primitive, so it reads false when it is never set.
 */
package com.bradatro.htappfuture.entity;

/**
 * The invoice check's answer: status, whether it passed with its message, and for a passed
 * invoice the result page (wsyyUrl) with the invoice's number, code and type.
 */
public class SendPostBean {
    public String status;
    public boolean success;
    public String msg;
    public String wsyyUrl;
    public String fphm;
    public String fpdm;
    public String fplx;

    public String getStatus() {
        return status;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public String getWsyyUrl() {
        return wsyyUrl;
    }

    public String getFphm() {
        return fphm;
    }

    public String getFpdm() {
        return fpdm;
    }

    public String getFplx() {
        return fplx;
    }
}
