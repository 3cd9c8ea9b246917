package com.lorvatix.mobile.ulantoolkit.certificate;

import java.io.Serializable;
import java.util.Date;

/**
 * Implementations must be serializable. getCertType and getCertUsage return raw int codes, not
 * enum constants.
 */
public interface Certificate extends Serializable {
    Date getNotAfter();
    Date getNotBefore();
    String getSerialNumber();
    String getSubjectCN();
    String getSubjectDN();
    String getIssuerDN();
    String getCertEncode();


    /**
     * 证书类型，比如 RSA1024 RSA2048 SM2
     *
     * @return 证书类型
     */
    int getCertType() ;


    /**
     * 证书用途，比如 签名证书 加密证书
     *
     * @return 签名/加密证书的一个标识
     */
    int getCertUsage() ;


}
