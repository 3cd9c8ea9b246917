/*
 * Holds the inputs for one signing call: certificate type, hash, PIN, data, output format and
 * whether the hash comes from outside. Setters return this so calls can be chained, and isValid
 * checks the fields before use, returning a CodeException rather than throwing it.
 */
package com.lorvatix.mobile.ulantoolkit.common;

public class SignParams {
    public CertType certType;
    public SignHash signHash;
    public String pin;
    public byte[] data;
    public SignFormat signFormat;
    /**
     * isValid does not check this field.
     */
    public boolean isExternHash;

    public SignParams(CertType certType, SignHash signHash, String pin, byte[] data, SignFormat signFormat, boolean isExternHash) {
        this.certType = certType;
        this.signHash = signHash;
        this.pin = pin;
        this.data = data;
        this.signFormat = signFormat;
        this.isExternHash = isExternHash;
    }

    public CertType getCertType() {
        return certType;
    }

    public SignParams setCertType(CertType certType) {
        this.certType = certType;
        return this;
    }

    public SignHash getSignHash() {
        return signHash;
    }

    public SignParams setSignHash(SignHash signHash) {
        this.signHash = signHash;
        return this;
    }

    public String getPin() {
        return pin;
    }

    public SignParams setPin(String pin) {
        this.pin = pin;
        return this;
    }

    public byte[] getData() {
        return data;
    }

    public SignParams setData(byte[] data) {
        this.data = data;
        return this;
    }

    public SignFormat getSignFormat() {
        return signFormat;
    }

    public SignParams setSignFormat(SignFormat signFormat) {
        this.signFormat = signFormat;
        return this;
    }

    public boolean isExternHash() {
        return isExternHash;
    }

    public SignParams setIsExternHash(boolean isExternHash) {
        this.isExternHash = isExternHash;
        return this;
    }

    /**
     * Checks the fields in a fixed order and returns only the first problem, or null when all
     * pass; e.g. with both pin and data null, the result names only the pin. Each returned
     * exception has already been logged by its constructor.
     */
    public CodeException isValid() {
        CodeException exception = null;
        if (certType == null) {
            exception = new CodeException(CodeException.CFCA_ERROR_INVALID_PARAMETER, "certType is null");
        } else if (signHash == null) {
            exception = new CodeException(CodeException.CFCA_ERROR_INVALID_PARAMETER, "signHash is null");
        } else if (pin == null || pin.length() == 0) {
            exception = new CodeException(CodeException.CFCA_ERROR_INVALID_PARAMETER, "pin is null");
        } else if (data == null || data.length == 0) {
            exception = new CodeException(CodeException.CFCA_ERROR_INVALID_PARAMETER, "data is null");
        } else if (signFormat == null) {
            exception = new CodeException(CodeException.CFCA_ERROR_INVALID_PARAMETER, "signFormat is null");
        }
        return exception;
    }
}
