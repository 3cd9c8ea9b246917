/*
 * A read-only holder: it has getters but no setters, so its values arrive only through the public
 * fields.
 */
package com.bradatro.htappfuture.entity;

/**
 * The certificate SDK's settings the page saves (saveParameter): type "0" product, "1" test,
 * "2" debug service, with the name and code the SDK is initialised with.
 */
public class CfcaInfo {
    public String type;
    public String name;
    public String code;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
