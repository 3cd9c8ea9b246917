/*
 * Maps native SIP error codes to fixed Chinese or English messages, held in two SparseArrays that
 * a static block fills once. getSipErrorMessage picks a table by language. For a code with no
 * entry it falls back to a default text ending in the code in hex.
 */
package com.lorvatix.mobile.hke.sipedit;

import android.util.SparseArray;

public class ErrorCode {

    /**
     * Codes in this group and the one below are stored in both tables, twelve entries each; a new
     * code needs a put in both tables to get a message.
     */
    public static final int HKESIPKIT_ERROR_INPUT_VALUE_IS_EMPTY = 285278210; //输入内容为空
    public static final int HKESIPKIT_ERROR_SERVER_RANDOM_IS_EMPTY = 285278211; //服务器随机数为空
    public static final int HKESIPKIT_ERROR_SERVER_RANDOM_INVALID = 285278212; // 服务器随机数无效
    public static final int HKESIPKIT_ERROR_REGEX_CHECK_FAILED = 285278213; // 正则表达式校验失败
    public static final int HKESIPKIT_ERROR_INVALID_OUTPUT_VALUE_TYPE = 285278214; // 加密结果输出类型无效
    public static final int HKESIPKIT_ERROR_INVALID_MAPPED_CHARACTER = 285278215; // 映射字符无效
    public static final int HKESIPKIT_ERROR_INPUT_REGEX_CHECK_FAILED = 285278216; // 输入正则表达式校验失败
    public static final int HKESIPKIT_ERROR_PUBLIC_KEY_INVALID = 285278217; // 安全控件加密公钥无效
    public static final int HKESIPKIT_ERROR_ALG_TYPE_INVALID = 285278218; // 加密类型无效
    public static final int HKESIPKIT_ERROR_BASE64_ENCODE_FAILED = 285278219; // Base64编码失败
    public static final int HKESIPKIT_ERROR_BASE64_DECODE_FAILED = 285278220; // Base64解码失败

    public static final int HKE_ERROR_INPUT_LENGTH_IS_TOO_SHORT = 285286401; // 输入内容小于最小长度

    /**
     * Keyed by error code and read through getMessage; in this class, entries are added only in
     * the static block below.
     */
    public static final SparseArray<String> chineseMessages = new SparseArray<>();
    public static final SparseArray<String> englishMessages = new SparseArray<>();

    static {
        // Each code gets a Chinese and an English put side by side, so both tables hold the same
        // keys.
        chineseMessages.put(HKESIPKIT_ERROR_INPUT_VALUE_IS_EMPTY, "输入内容为空");
        englishMessages.put(HKESIPKIT_ERROR_INPUT_VALUE_IS_EMPTY, "Input is empty");
        chineseMessages.put(HKESIPKIT_ERROR_SERVER_RANDOM_IS_EMPTY, "服务器随机数为空");
        englishMessages.put(HKESIPKIT_ERROR_SERVER_RANDOM_IS_EMPTY, "Server random is empty");
        chineseMessages.put(HKESIPKIT_ERROR_SERVER_RANDOM_INVALID, "服务器随机数无效");
        englishMessages.put(HKESIPKIT_ERROR_SERVER_RANDOM_INVALID, "Server random is invalid");
        chineseMessages.put(HKESIPKIT_ERROR_REGEX_CHECK_FAILED, "正则表达式校验失败");
        englishMessages.put(HKESIPKIT_ERROR_REGEX_CHECK_FAILED, "Regex check failed");
        chineseMessages.put(HKESIPKIT_ERROR_INVALID_OUTPUT_VALUE_TYPE, "加密结果输出类型无效");
        englishMessages.put(HKESIPKIT_ERROR_INVALID_OUTPUT_VALUE_TYPE, "Output value type is invalid");
        chineseMessages.put(HKESIPKIT_ERROR_INVALID_MAPPED_CHARACTER, "映射字符无效");
        englishMessages.put(HKESIPKIT_ERROR_INVALID_MAPPED_CHARACTER, "Insert invalid character");
        chineseMessages.put(HKESIPKIT_ERROR_INPUT_REGEX_CHECK_FAILED, "输入正则表达式校验失败");
        englishMessages.put(HKESIPKIT_ERROR_INPUT_REGEX_CHECK_FAILED, "Input regex check failed");
        chineseMessages.put(HKESIPKIT_ERROR_PUBLIC_KEY_INVALID, "安全控件加密公钥无效");
        englishMessages.put(HKESIPKIT_ERROR_PUBLIC_KEY_INVALID, "Public key is invalid");
        chineseMessages.put(HKESIPKIT_ERROR_ALG_TYPE_INVALID, "加密类型无效");
        englishMessages.put(HKESIPKIT_ERROR_ALG_TYPE_INVALID, "Algorithm type is invalid");
        chineseMessages.put(HKESIPKIT_ERROR_BASE64_ENCODE_FAILED, "Base64编码失败");
        englishMessages.put(HKESIPKIT_ERROR_BASE64_ENCODE_FAILED, "Base64 encode failed");
        chineseMessages.put(HKESIPKIT_ERROR_BASE64_DECODE_FAILED, "Base64解码失败");
        englishMessages.put(HKESIPKIT_ERROR_BASE64_DECODE_FAILED, "Base64 decode failed");

        // A second code family shares the same tables, so the language and fallback rules apply to
        // it unchanged.
        chineseMessages.put(HKE_ERROR_INPUT_LENGTH_IS_TOO_SHORT, "输入内容小于最小长度");
        englishMessages.put(HKE_ERROR_INPUT_LENGTH_IS_TOO_SHORT, "Input length is less than min length");
    }

    /**
     * SparseArray.get returns def when the code has no entry, so an unknown code yields null only
     * if def is null.
     */
    public static String getMessage(SparseArray<String> messages, int code, String def) {
        return messages.get(code, def);
    }

    /**
     * For example, language 1 and code 255 give "Unknown error: 0xff". A negative code prints as
     * eight hex digits in two's complement, so -1 ends in "0xffffffff".
     */
    public static String getSipErrorMessage(int language, int code) {
        SparseArray<String> messages = null;
        StringBuilder defaultMsg = null;
        // 0 selects the Chinese messages, anything else the English ones
        if (language == 0) {
            messages = chineseMessages;
            defaultMsg = new StringBuilder("未定义错误 0x");
        } else {
            messages = englishMessages;
            defaultMsg = new StringBuilder("Unknown error: 0x");
        }
        // The default string is built even when the code has a message, and in that case it goes
        // unused.
        return getMessage(messages, code, defaultMsg.append(Integer.toHexString(code)).toString());
    }
}
