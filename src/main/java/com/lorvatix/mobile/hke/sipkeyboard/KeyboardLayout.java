package com.lorvatix.mobile.hke.sipkeyboard;

/**
 * Parallel per-key arrays plus the keyboard type. Entry i of every array describes the same key.
 */
public class KeyboardLayout {

    public final SIPKeyboardType keyboardType;

    public final int[] codes;

    public final float[] xs;

    public final float[] ys;

    public final float[] widths;

    public final float[] heights;

    public final int[] gapWidths;

    public final int[] gapHeights;

    /**
     * The arrays are stored as given, not copied, so later changes by the caller show through this
     * layout.
     */
    public KeyboardLayout(SIPKeyboardType keyboardType, int[] codes, float[] xs, float[] ys,
                          float[] widths, float[] heights, int[] gapWidths, int[] gapHeights) {
        this.keyboardType = keyboardType;
        this.codes = codes;
        this.xs = xs;
        this.ys = ys;
        this.widths = widths;
        this.heights = heights;
        this.gapWidths = gapWidths;
        this.gapHeights = gapHeights;
    }

    /**
     * The codes array is passed straight from KeyboardData, so every QWERTY layout shares one
     * instance. X offsets and widths are scaled by width, y offsets and heights by height. Gap
     * widths are derived from width and gap heights from height.
     */
    public static KeyboardLayout createQwertyLayout(int width, int height) {
        return new KeyboardLayout(SIPKeyboardType.QWERT_KEYBOARD,
                KeyboardData.QwertyLayout.codes,
                KeyboardData.scale(width, KeyboardData.QwertyLayout.xOffsets),
                KeyboardData.scale(height, KeyboardData.QwertyLayout.yOffsets),
                KeyboardData.scale(width, KeyboardData.QwertyLayout.widths),
                KeyboardData.scale(height, KeyboardData.QwertyLayout.heights),
                KeyboardData.QwertyLayout.gapWidths(width),
                KeyboardData.QwertyLayout.gapHeights(height));
    }

    /**
     * Gaps are built with 0 rather than the keyboard size, so they do not depend on
     * width or height.
     */
    public static KeyboardLayout createNumberLayout(int width, int height) {
        return new KeyboardLayout(SIPKeyboardType.NUMBER_KEYBOARD,
                KeyboardData.NumberLayout.codes,
                KeyboardData.scale(width, KeyboardData.NumberLayout.xOffsets),
                KeyboardData.scale(height, KeyboardData.NumberLayout.yOffsets),
                KeyboardData.scale(width, KeyboardData.NumberLayout.widths),
                KeyboardData.scale(height, KeyboardData.NumberLayout.heights),
                KeyboardData.NumberLayout.gapWidths(0),
                KeyboardData.NumberLayout.gapHeights(0));
    }

    /**
     * As with QWERTY, gap widths come from width and gap heights from height, and the codes array
     * is shared.
     */
    public static KeyboardLayout createSymbolLayout(int width, int height) {
        return new KeyboardLayout(SIPKeyboardType.SYMBOL_KEYBOARD,
                KeyboardData.SymbolLayout.codes,
                KeyboardData.scale(width, KeyboardData.SymbolLayout.xOffsets),
                KeyboardData.scale(height, KeyboardData.SymbolLayout.yOffsets),
                KeyboardData.scale(width, KeyboardData.SymbolLayout.widths),
                KeyboardData.scale(height, KeyboardData.SymbolLayout.heights),
                KeyboardData.SymbolLayout.gapWidths(width),
                KeyboardData.SymbolLayout.gapHeights(height));

    }
}
