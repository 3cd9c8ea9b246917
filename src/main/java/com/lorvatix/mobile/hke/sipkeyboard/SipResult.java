/*
 * Holds the two ciphertexts produced for an entry. The random-number key ciphertext is stored as
 * given, while buildEncryptInput wraps the input ciphertext in a JSON-style object together with
 * the library version. hashMode is read only inside buildEncryptInput, so it must be set before
 * that call.
 */
package com.lorvatix.mobile.hke.sipkeyboard;

import com.lorvatix.mobile.hke.sipedit.SipEditText;

/**
 * 口令控件的结果类，里面存放了密码密文和密钥密文等数据。
 */
public class SipResult {
    // 密钥密文
    public String encryptRandomNum;
    // 口令密文
    public String encryptInput;
    // 模式，1：HASH，其他：原口令
    public int hashMode = 1;

    /**
     * 设置密钥随机数密文
     */
    public void setEncryptRandomNum(String sessionValue) {
        this.encryptRandomNum = sessionValue;

    }

    /**
     * 将口令密文与版本号组合成字符串
     * 此字符串仅供通讯，具体含义，请不要考虑
     */
    public void buildEncryptInput(String realEncryptInput) {
        String version = SipEditText.getVersion();
        StringBuilder inputBuilder = new StringBuilder();
        inputBuilder.append("{\"pwd\":\"").append(realEncryptInput).append("\",\"ver\":\"").append(version).append("\"");
        // With hashMode 1 the object closes right after ver; any other value adds a hash field,
        // for example {"pwd":"X","ver":"V","hash":false}.
        if (hashMode == 1) {
            inputBuilder.append("}");
        } else {
            inputBuilder.append(",\"hash\":false}");
        }
        this.encryptInput = inputBuilder.toString();
    }

    /**
     * 获取口令密文
     *
     * @return 口令密文
     */
    public String getEncryptInput() {
        return encryptInput;
    }

    /**
     * 获取密钥随机数密文
     *
     * @return 密钥随机数密文
     */
    public String getEncryptRandomNum() {
        return encryptRandomNum;
    }
}
