/*
 * Carries the result of an authentication query: the certificates found, a PIN state with a
 * server-supplied random string, a reason code for when no certificate is available, and
 * fingerprint-related key and state. Every field is public and also has a getter and setter, so
 * direct field access and the accessors read and write the same storage.
 */
package cn.com.lorvatix.sdk.hke.data;

import cn.com.lorvatix.sdk.hke.util.PublicApi;

import java.util.List;

@PublicApi
public class AuthenticateInfo {
  /**
   * Values for noCertificateReasonCode; NONE is 0, which is also the value an unset int field
   * starts with.
   */
  @PublicApi
  public static final int HKE_NO_CERTITICATE_REASON_NONE = 0;
  @PublicApi
  public static final int HKE_NO_CERTITICATE_REASON_NOT_DOWNLOAD = 1;
  @PublicApi
  public static final int HKE_NO_CERTITICATE_REASON_EXPIRED = 2;
  @PublicApi
  public static final int HKE_NO_CERTITICATE_REASON_DECRYPT_FAILED = 3;
  public List<CFCACertificate> certificates;
  public int pinState;
  public String pinServerRandom;
  public int noCertificateReasonCode;
  public String fingerprintPublicKey;
  public int serverFingerprintState;

  @PublicApi
  public AuthenticateInfo() {}

  @PublicApi
  public AuthenticateInfo(List<CFCACertificate> certificates, int pinState, String pinServerRandom) {
    this.certificates = certificates;
    this.pinState = pinState;
    this.pinServerRandom = pinServerRandom;
  }

  @PublicApi
  public List<CFCACertificate> getCertificates() {
    return certificates;
  }

  @PublicApi
  public String getFingerprintPublicKey() {
    return fingerprintPublicKey;
  }

  @PublicApi
  public int getNoCertificateReasonCode() {
    return noCertificateReasonCode;
  }

  @PublicApi
  public String getPinServerRandom() {
    return pinServerRandom;
  }

  @PublicApi
  public int getPinState() {
    return pinState;
  }

  @PublicApi
  public int getServerFingerprintState() {
    return serverFingerprintState;
  }

  @PublicApi
  public void setCertificates(List<CFCACertificate> certificates) {
    this.certificates = certificates;
  }

  @PublicApi
  public void setFingerprintPublicKey(String fingerprintPublicKey) {
    this.fingerprintPublicKey = fingerprintPublicKey;
  }

  @PublicApi
  public void setNoCertificateReasonCode(int noCertificateReasonCode) {
    this.noCertificateReasonCode = noCertificateReasonCode;
  }

  @PublicApi
  public void setPinServerRandom(String pinServerRandom) {
    this.pinServerRandom = pinServerRandom;
  }

  @PublicApi
  public void setPinState(int pinState) {
    this.pinState = pinState;
  }

  @PublicApi
  public void setServerFingerprintState(int serverFingerprintState) {
    this.serverFingerprintState = serverFingerprintState;
  }
}
