/*
 * Selects between the letter, number and symbol keyboard layouts.
 */
package com.lorvatix.mobile.hke.sipkeyboard;

import com.lorvatix.mobile.hke.util.annotation.Keep;

/**
 * 键盘类型定义。
 */
@Keep
public enum SIPKeyboardType {
    QWERT_KEYBOARD,//字母键盘
    NUMBER_KEYBOARD,//数字键盘
    SYMBOL_KEYBOARD//符号键盘
}
