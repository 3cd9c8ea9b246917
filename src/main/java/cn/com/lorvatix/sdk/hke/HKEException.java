package cn.com.lorvatix.sdk.hke;

import cn.com.lorvatix.sdk.hke.util.PublicApi;

/**
 * 调用HKE接口时发生的异常基类。
 */
@PublicApi
public class HKEException extends Exception {

    /**
     * 错误码
     */
    public int errorCode = -1;

    /**
     * Zero unless setNetworkTimeMs is called.
     */
    public long networkTimeMs;

    public void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }

    @PublicApi
    public HKEException(int errorCode, String detailMessage) {
        super(detailMessage);
        // Both constructors replace the -1 default with the given code.
        this.errorCode = errorCode;
    }

    @PublicApi
    public HKEException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    /**
     * 获取异常码
     */
    @PublicApi
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 获取网络耗时
     */
    @PublicApi
    public long getNetworkTimeMs() {
        return networkTimeMs;
    }
}
