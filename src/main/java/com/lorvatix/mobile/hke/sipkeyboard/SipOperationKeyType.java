/*
 * Names the operation keys: finish, delete, symbol switching, letter switching and case switching,
 * plus one value that stands for all of them.
 */
package com.lorvatix.mobile.hke.sipkeyboard;

import com.lorvatix.mobile.hke.util.annotation.Keep;

/**
 * 操作功能键。
 */
@Keep
public enum SipOperationKeyType {
    SIP_OPERATION_KEY_ALL,// 所有操作功能键
    SIP_OPERATION_KEY_FINISH,// 完成
    SIP_OPERATION_KEY_DELETE,// 删除
    SIP_OPERATION_KEY_SWITCH_SYMBOL,// 字符切换
    SIP_OPERATION_KEY_SWITCH_LETTER,// 字母切换
    SIP_OPERATION_KEY_SWITCH_UPPER // 大小写切换
}
