package com.lorvatix.mobile.ulantoolkit.envelope;

import com.lorvatix.mobile.ulantoolkit.common.JniResult;

public class CMSEnvelope {
    static {
        System.loadLibrary("cfcaMLog");
        System.loadLibrary("smkernel");
        System.loadLibrary("BLEKey");
    }

    /**
     * 使用对对端证书数字信封
     *
     * @param data     原文
     * @param certType 证书类型
     * @param derEnCer 对端der编码加密证书
     * @param symAlg   加密使用的算法
     * @return JniResult
     */
    public static native JniResult<byte[]> encryptToEnvelope(byte[] data, int certType, byte[] derEnCer, int symAlg);
}
