/*
 * Wraps a DER-encoded certificate. getInstance stores the raw bytes and a Base64 text copy, then
 * passes the bytes to the native setCertificateImpl, and any nonzero status ends in a
 * CodeException. The parsed values are read back through the Certificate getters. Of the setters,
 * only setCertKind and setCertType are public, and the two date setters turn a count of seconds
 * into a Date.
 */
package com.lorvatix.mobile.ulantoolkit.certificate;

import android.util.Base64;

import com.lorvatix.mobile.ulantoolkit.common.CodeException;
import com.lorvatix.mobile.ulantoolkit.util.LogUtil;

import java.io.Serializable;
import java.util.Date;

public class CertificateImpl implements Certificate, Serializable {
    public static String tag = CertificateImpl.class.getName();
    /**
     * 使用base64编码
     */
    public String certEncode;
    /**
     * 使用der编码
     */
    public byte[] derCode;
    public String serialNumber;
    public String subjectCN;
    public String subjectDN;
    public String issuerDN;
    public Date notBefore;
    public Date notAfter;
    public int certUsage;
    public int certType;
    /**
     * Fixed so that serialized instances stay readable when the class changes.
     */
    public static final long serialVersionUID = 6309889756842190700L;

    /**
     * The bytes and their Base64 form are stored before the native call, so both are already on
     * the object when setCertificateImpl runs.
     */
    public static CertificateImpl getInstance(byte[] derCode) throws CodeException {
        CertificateImpl cer = new CertificateImpl();
        cer.setDerCode(derCode);
        // Base64.DEFAULT wraps its output into lines ending in newlines, so certEncode is
        // multi-line text rather than one unbroken string.
        cer.setCertEncode(new String(Base64.encode(derCode, Base64.DEFAULT)));
        int status = cer.setCertificateImpl(derCode);
        // The exception is logged here and also by the CodeException constructor, so a failure
        // appears twice in the log.
        if (status != 0) {
            CodeException exception = new CodeException(CodeException.CFCA_ERROR_INTERNAL_RUNTIME, "Certificate Error");
            LogUtil.logException(tag, "native setCertificateImpl error", exception);
            throw exception;
        }
        return cer;
    }

    public String getCertEncode() {
        return certEncode;
    }

    private void setCertEncode(String certEncode) {
        this.certEncode = certEncode;
    }

    public int getCertUsage() {
        return certUsage;
    }

    /**
     * Stores into certUsage, so this is the setter behind getCertUsage.
     */
    public void setCertKind(int certKind) {
        this.certUsage = certKind;
    }

    public Date getNotAfter() {
        return notAfter;
    }

    /**
     * The argument is taken as seconds since the epoch and multiplied by 1000 for Date; e.g. 86400
     * becomes Date(86400000), one day after the epoch. setNotBefore does the same.
     */
    private void setNotAfter(long notAfter) {
        this.notAfter = new Date(notAfter * 1000);
    }

    public Date getNotBefore() {
        return notBefore;
    }

    private void setNotBefore(long notBefore) {
        this.notBefore = new Date(notBefore * 1000);
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    private void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSubjectCN() {
        return subjectCN;
    }

    private void setSubjectCN(String subjectCN) {
        this.subjectCN = subjectCN;
    }

    public String getSubjectDN() {
        return subjectDN;
    }

    private void setSubjectDN(String subjectDN) {
        this.subjectDN = subjectDN;
    }

    public String getIssuerDN() {
        return issuerDN;
    }

    private void setIssuerDN(String issuerDN) {
        this.issuerDN = issuerDN;
    }

    public int getCertType() {
        return certType;
    }

    public void setCertType(int certType) {
        this.certType = certType;
    }

    public byte[] getDerCode() {
        return derCode;
    }

    private void setDerCode(byte[] derCode) {
        this.derCode = derCode;
    }

    /**
     * 使用der编码生成native证书对象
     */
    private native int setCertificateImpl(byte[] derCode);
}
