/*
 * Turns bytes into hex text, two digits per byte, in the letter case the caller asks for.
 */
package cn.com.lorvatix.sdk.hke.util;

public final class HexUtil {

    private HexUtil() {
    }

    public static String encode(byte[] data, boolean upperCase) {
        String digits = upperCase ? "0123456789ABCDEF" : "0123456789abcdef";
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking after the shift drops the sign bits, so byte 0xA7 gives "a7" or "A7". An
            // empty array gives "".
            builder.append(digits.charAt((b >> 4) & 0xf)).append(digits.charAt(b & 0xf));
        }
        return builder.toString();
    }
}
