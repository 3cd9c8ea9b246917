package cn.com.lorvatix.sdk.hke;

import cn.com.lorvatix.sdk.hke.util.PublicApi;

/**
 * 口令错误异常
 */
@PublicApi
public class HKEPasswordInvalidException extends HKEException {
    /**
     * Stays 0 until setLeftPasswordRetryTime is called; the constructor does not set it.
     */
    public int leftPasswordRetryTime;

    @PublicApi
    public HKEPasswordInvalidException(String msg) {
        // Fixed code for a wrong password.
        super(268501004, msg);
    }


    /**
     * 剩余可重试次数
     */
    @PublicApi
    public int getLeftPasswordRetryIime() {
        return leftPasswordRetryTime;
    }

    @PublicApi
    public void setLeftPasswordRetryTime(int leftPasswordRetryTime) {
        this.leftPasswordRetryTime = leftPasswordRetryTime;
    }
}
