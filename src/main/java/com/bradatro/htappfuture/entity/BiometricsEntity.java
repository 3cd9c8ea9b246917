/*
 * Holds a callback title and a callback method name; the fields are public, so the getters and
 * setters are just one of two ways to reach the same values.
 */
package com.bradatro.htappfuture.entity;

public class BiometricsEntity {
    public String callbackTitle;
    public String callbackMethod;

    public String getCallbackMethod() {
        return callbackMethod;
    }

    public String getCallbackTitle() {
        return callbackTitle;
    }

    public void setCallbackMethod(String callbackMethod) {
        this.callbackMethod = callbackMethod;
    }

    public void setCallbackTitle(String callbackTitle) {
        this.callbackTitle = callbackTitle;
    }
}
