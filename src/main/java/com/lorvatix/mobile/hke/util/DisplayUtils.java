package com.lorvatix.mobile.hke.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen facts and unit conversions, read from the context's resources.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * {width, height}: the keyboard spans the screen width and is 3/5 of the shorter screen side
     * high.
     */
    public static int[] getKeyboardSize(Context context) {
        int width = getScreenWidth(context);
        return new int[]{width, (int) (Math.min(width, getScreenHeight(context)) * 0.6f)};
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(floatDpToPx(context, dp));
    }

    public static float floatDpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context));
    }

    /**
     * A text size in sp, in whole pixels.
     */
    public static int sizeToPx(Context context, int sp) {
        return Math.round(textSizeToPx(context, sp));
    }

    public static float textSizeToPx(Context context, int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context));
    }

    public static int getScreenDensity(Context context) {
        return metrics(context).densityDpi;
    }

    public static boolean isHighDensity(int densityDpi) {
        return densityDpi >= DisplayMetrics.DENSITY_XHIGH;
    }

    public static int getScreenSizeLevel(Context context) {
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static boolean isLargeScreen(int sizeLevel) {
        return sizeLevel >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
