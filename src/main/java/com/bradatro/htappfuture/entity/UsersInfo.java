/*
 * Carries the signer and business data that the page sends, and returns them to the page as JSON.
 * The page's values are read through getters, while the validity dates are filled in later through
 * setters. toString serialises every public field with Gson.
 */
package com.bradatro.htappfuture.entity;

import com.google.gson.Gson;

/**
 * The signer the page names (signMessageWithBusinessMessage), with the business data and, once
 * the certificate is downloaded, its validity. toString gives the JSON text the page receives.
 */
public class UsersInfo {
    public String name;
    public String idType;
    public String idNo;
    public String phoneNo;
    public DataBean data;
    public String notBefore;
    public String notAfter;

    public String getName() {
        return name;
    }

    public String getIdType() {
        return idType;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public DataBean getData() {
        return data;
    }

    public void setNotBefore(String notBefore) {
        this.notBefore = notBefore;
    }

    public void setNotAfter(String notAfter) {
        this.notAfter = notAfter;
    }

    @Override
    public String toString() {
        // By default Gson leaves out null fields, so notBefore and notAfter appear only after
        // their setters have given them values.
        return new Gson().toJson(this);
    }

    /**
     * The business data; usePIN null means the signature needs no PIN.
     */
    public static class DataBean {
        public String usePIN;

        public String getUsePIN() {
            return usePIN;
        }
    }
}
