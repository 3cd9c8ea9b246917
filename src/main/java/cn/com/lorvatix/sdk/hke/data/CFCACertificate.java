/*
 * Represents a certificate as an immutable value assembled through the nested Builder. Builder
 * methods turn integer codes into CERT and KEY_USAGE values and turn validity times from seconds
 * into milliseconds. build() hands the builder to the private constructor, which copies each field
 * once. The getters then expose those fields, returning times as Date objects and the raw bytes
 * either as a copy or as Base64.
 */
package cn.com.lorvatix.sdk.hke.data;

import android.util.Base64;

import cn.com.lorvatix.sdk.hke.util.Constants.CERT;
import cn.com.lorvatix.sdk.hke.util.Constants.KEY_USAGE;
import cn.com.lorvatix.sdk.hke.util.PublicApi;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

@PublicApi
public final class CFCACertificate implements Serializable {

  public static final String TAG = "CFCACertificate";
  public final String serialNumber;
  public final String issuerDN;
  public final long notBefore;
  public final long notAfter;
  public final String subjectDN;
  public final String subjectCN;
  public final CERT cert;
  public final KEY_USAGE keyUsage;
  public final byte[] content;

  @PublicApi
  static class Builder {
    public String serialNumber;
    public String issuerDN;
    public long notBefore;
    public long notAfter;
    public String subjectDN;
    public String subjectCN;
    public CERT cert;
    public KEY_USAGE keyUsage;
    public byte[] content;

    public Builder() {}

    @PublicApi
    public CFCACertificate build() {
      return new CFCACertificate(this);
    }

    @PublicApi
    public Builder certType(int certCode) {
      this.cert = certFromCode(certCode);
      return this;
    }

    @PublicApi
    public Builder content(byte[] content) {
      this.content = content;
      return this;
    }

    @PublicApi
    public Builder issuerDN(String issuerDN) {
      this.issuerDN = issuerDN;
      return this;
    }

    // Validity times arrive in seconds and are stored in milliseconds.
    @PublicApi
    public Builder notAfter(long second) {
      // For example, 60 becomes 60000; the multiplication is done in long arithmetic.
      this.notAfter = second * 1000;
      return this;
    }

    @PublicApi
    public Builder notBefore(long second) {
      this.notBefore = second * 1000;
      return this;
    }

    @PublicApi
    public Builder SN(String serialNumber) {
      this.serialNumber = serialNumber;
      return this;
    }

    @PublicApi
    public Builder subjectCN(String subjectCN) {
      this.subjectCN = subjectCN;
      return this;
    }

    @PublicApi
    public Builder subjectDN(String subjectDN) {
      this.subjectDN = subjectDN;
      return this;
    }

    @PublicApi
    public Builder usage(int usageCode) {
      this.keyUsage = usageFromCode(usageCode);
      return this;
    }
  }

  @PublicApi
  private CFCACertificate(Builder builder) {
    this.serialNumber = builder.serialNumber;
    this.issuerDN = builder.issuerDN;
    this.notBefore = builder.notBefore;
    this.notAfter = builder.notAfter;
    this.subjectDN = builder.subjectDN;
    this.subjectCN = builder.subjectCN;
    this.cert = builder.cert;
    this.keyUsage = builder.keyUsage;
    this.content = builder.content;
  }

  public static CERT certFromCode(int code) {
    return resolveCert(code);
  }

  public static KEY_USAGE usageFromCode(int code) {
    return resolveUsage(code);
  }

  /**
   * Compares the code against each KEY_USAGE value's code in turn; any code matching none of NONE,
   * SIGN or ENCRYPT yields USAGE_SIGN_AND_ENCRYPT.
   */
  public static KEY_USAGE resolveUsage(int code) {
    if (code == KEY_USAGE.USAGE_NONE.code()) {
      return KEY_USAGE.USAGE_NONE;
    }
    if (code == KEY_USAGE.USAGE_SIGN.code()) {
      return KEY_USAGE.USAGE_SIGN;
    }
    if (code == KEY_USAGE.USAGE_ENCRYPT.code()) {
      return KEY_USAGE.USAGE_ENCRYPT;
    }
    return KEY_USAGE.USAGE_SIGN_AND_ENCRYPT;
  }

  /**
   * Any code other than those of RSA1024 and RSA2048 resolves to SM2.
   */
  public static CERT resolveCert(int code) {
    if (code == CERT.RSA1024.code()) {
      return CERT.RSA1024;
    }
    if (code == CERT.RSA2048.code()) {
      return CERT.RSA2048;
    }
    return CERT.SM2;
  }

  @PublicApi
  public CERT getCert() {
    return cert;
  }

  @PublicApi
  public byte[] getContent() {
    // Returns a copy, so callers cannot modify the stored bytes; content must be non-null here.
    return Arrays.copyOf(content, content.length);
  }

  @PublicApi
  public String getContentBase64() {
    // NO_WRAP keeps the encoded string on one line without line breaks.
    return Base64.encodeToString(content, Base64.NO_WRAP);
  }

  @PublicApi
  public String getIssuerDN() {
    return issuerDN;
  }

  @PublicApi
  public KEY_USAGE getKeyUsage() {
    return keyUsage;
  }

  @PublicApi
  public Date getNotAfter() {
    // notAfter holds milliseconds, which is what the Date constructor expects.
    return new Date(notAfter);
  }

  @PublicApi
  public Date getNotBefore() {
    return new Date(notBefore);
  }

  @PublicApi
  public String getSerialNumber() {
    return serialNumber;
  }

  @PublicApi
  public String getSubjectCN() {
    return subjectCN;
  }

  @PublicApi
  public String getSubjectDN() {
    return subjectDN;
  }
}
