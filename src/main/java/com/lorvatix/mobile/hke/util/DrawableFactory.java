package com.lorvatix.mobile.hke.util;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Base64;

/**
 * Key backgrounds and images. The shapes have no intrinsic size, so they fill the bounds they get.
 */
public final class DrawableFactory {

    private DrawableFactory() {
    }

    /**
     * A rounded key shading from topColor to bottomColor; a stroke under one pixel is drawn one
     * pixel wide.
     */
    public static Drawable createRoundedDrawable(int topColor, int bottomColor, int radius, float strokeWidth,
                                                 int strokeColor) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{topColor, bottomColor});
        drawable.setCornerRadius(radius);
        drawable.setStroke((int) Math.ceil(strokeWidth), strokeColor);
        return drawable;
    }

    /**
     * A square cell filled with fillColor inside a border.
     */
    public static Drawable createBorderedDrawable(int strokeColor, int strokeWidth, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * An image from its Base64 PNG.
     */
    public static Drawable decodeDrawable(String base64Png) {
        byte[] png = Base64.decode(base64Png, Base64.DEFAULT);
        return new BitmapDrawable(Resources.getSystem(), BitmapFactory.decodeByteArray(png, 0, png.length));
    }
}
