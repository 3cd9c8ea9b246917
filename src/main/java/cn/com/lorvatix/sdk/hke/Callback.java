package cn.com.lorvatix.sdk.hke;

import cn.com.lorvatix.sdk.hke.util.PublicApi;

/**
 * 回调接口
 */
@PublicApi
public interface Callback<T> {
    /**
     * 接口回调成功，且接口返回成功的结果时调用。
     *
     * @param result 操作成功的结果。
     */
    @PublicApi
    void onResult(T result);

    /**
     * 接口回调成功但接口异常时调用。
     *
     * @param e 异常信息
     */
    @PublicApi
    void onError(HKEException e);
}
