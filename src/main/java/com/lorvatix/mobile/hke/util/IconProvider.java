package com.lorvatix.mobile.hke.util;

import android.graphics.drawable.Drawable;

/**
 * Key icons, given as Base64 PNG strings.
 */
public final class IconProvider {

    private IconProvider() {
    }

    public static Drawable getIcon(String image, int width, int height) {
        Drawable icon = DrawableFactory.decodeDrawable(image);
        icon.setBounds(0, 0, width, height);
        return icon;
    }
}
