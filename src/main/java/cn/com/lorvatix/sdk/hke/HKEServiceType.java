/*
 * Which HKE service to use; PRODUCT, TEST and DEBUG have ordinals 0, 1 and 2.
 */
package cn.com.lorvatix.sdk.hke;

import cn.com.lorvatix.sdk.hke.util.PublicApi;

/**
 * HKE服务的类型. The ordinal goes to the native initialize, so the order must stay.
 */
@PublicApi
public enum HKEServiceType {
    PRODUCT,
    TEST,
    DEBUG
}
