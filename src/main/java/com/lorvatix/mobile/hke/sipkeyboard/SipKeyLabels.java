/*
 * Turns a key code into its display label: fixed labels for codes -4, -2 and 10, null for -3, -1
 * and 32, and otherwise the character itself or an escape form.
 */
package com.lorvatix.mobile.hke.sipkeyboard;

public final class SipKeyLabels {

    public static String formatLabel(int code) {
        String label;
        switch (code) {
            case -4:
                label = "返回";
                break;
            case -3:
                return null;
            case -2:
                label = "#+=";
                break;
            case -1:
                return null;
            case 10:
                label = "完成";
                break;
            case 32:
                return null;
            default:
                if (code < 32) {
                    label = String.format("\\u%02X", Integer.valueOf(code));
                    break;
                } else if (code < 256) {
                    // Codes 33 to 255 are shown as the character itself; for example, 65 gives
                    // "A".
                    label = String.format("%c", Integer.valueOf(code));
                    break;
                } else if (code < 65536) {
                    label = String.format("\\u%04X", Integer.valueOf(code));
                    break;
                } else {
                    // For example, 70000 gives "\U11170".
                    label = String.format("\\U%05X", Integer.valueOf(code));
                    break;
                }
        }

        return label;
    }
}
