/*
 * An exception that carries an int error code, taken from the constants below, and logs that code
 * with its message as soon as it is built, in each of the four constructors. Because logging
 * happens at construction, an instance that is only created and returned, as SignParams.isValid
 * does, is logged even if it is never thrown.
 */
package com.lorvatix.mobile.ulantoolkit.common;

import com.lorvatix.mobile.ulantoolkit.util.LogUtil;

public class CodeException extends Exception {

    public CodeException(int code) {
        super();
        this.code = code;

        logError(this);
    }

    public CodeException(int code, String message) {
        super(message);
        this.code = code;

        logError(this);
    }

    public CodeException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;

        logError(this);
    }

    public CodeException(int code, Throwable cause) {
        super(cause);
        this.code = code;

        logError(this);
    }

    public int getCode() {
        return code;
    }

    public int code;

    private void logError(CodeException e) {
        // The code is printed in hex; e.g. CFCA_ERROR_SCAN_TIMEOUT prints as 0x20869001 and
        // CFCA_FAIL as 0xffffffff.
        LogUtil.logError(TAG, "ErrorCode: " + String.format("0x%x", e.getCode()) +  "; ErrorMsg: " + e.getMessage());
    }
    public static String TAG = CodeException.class.getName();

    public static final int CFCA_OK = 0;
    public static final int CFCA_FAIL = -1;

    /**
     * These codes share the 0x2086 prefix, and the next hex digit groups them: 9 for scan and BLE
     * link errors, B for unsupported features, A for internal and busy states, C for OTG
     * connection and 8 for bad parameters.
     */
    public static final int CFCA_ERROR_SCAN_TIMEOUT = 0x20869001;
    public static final int CFCA_ERROR_ALREADY_CONNECTION = 0x20869002;
    public static final int CFCA_ERROR_BLE_CONNECTION = 0x20869003;
    public static final int CFCA_ERROR_BLE_COMMUNICATION = 0x20869004;
    public static final int CFCA_ERROR_BLE_DISCONNECTED = 0x20869005;
    public static final int CFCA_ERROR_BLE_IS_NOT_SUPPORTED = 0x2086B001;
    public static final int CFCA_ERROR_OTG_IS_NOT_SUPPORTED = 0x2086B002;//系统不支持OTG
    public static final int CFCA_ERROR_ANDROID_VERSION_IS_TOO_LOW = 0x2086B003;
    public static final int CFCA_ERROR_KEY_BUSY = 0x2086A002;
    public static final int CFCA_ERROR_EMDEVICE_IS_NOT_SUPPORTED = 0x2086B004;//内置设备不支持
    /**
     * OTG连接失败错误码
     */
    public static final int CFCA_ERROR_OTG_CONNECTION = 0x2086C001;

    public static final int CFCA_ERROR_INTERNAL_RUNTIME = 0x2086A001;
    public static final int CFCA_ERROR_INVALID_PARAMETER = 0x20868001;


    public static final long serialVersionUID = -2304702934157860618L;

}
