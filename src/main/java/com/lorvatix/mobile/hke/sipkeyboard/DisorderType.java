/*
 * Three settings for shuffling key order: none, digits only, or all.
 */
package com.lorvatix.mobile.hke.sipkeyboard;

import com.lorvatix.mobile.hke.util.annotation.Keep;

/**
 * 键盘乱序类型定义。
 */
@Keep
public enum DisorderType {
    NONE,
    ONLY_DIGITAL,
    ALL
}
