/*
 * A read-only holder. The token sits one level down in DataBean, so data must be checked for null
 * before the token is read.
 */
package com.bradatro.htappfuture.entity;

/**
 * The OPPO push server's auth answer: code 0 with the token in data.
 */
public class OppoAuthBean {
    public int code;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String auth_token;

        public String getAuth_token() {
            return auth_token;
        }
    }
}
