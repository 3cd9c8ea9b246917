package com.lorvatix.mobile.hke.util;

import android.graphics.Paint;

public final class PaintUtils {

    private PaintUtils() {
    }

    /**
     * The height of the glyphs above the baseline less their descent, so that a baseline at
     * centre + height / 2 centres the text.
     */
    public static float getTextHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return -metrics.ascent - metrics.descent;
    }

    public static float measureTextWidth(String text, Paint paint) {
        return paint.measureText(text);
    }
}
