/*
 * Reports the default display's width and height and the status bar height, all in pixels.
 * getUsableHeight combines the height and status bar values.
 */
package app.ui.layout;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {

    /**
     * 获取可用区域高度
     *
     * @param context 上下文对象
     * @return 返回整数
     */
    public static int getUsableHeight(Context context) {
        // Example: a 2340-pixel display minus an 80-pixel status bar gives 2260. If the status bar
        // lookup fails it contributes -1, so the result is one more than the display height.
        return getScreenHeight(context) - getStatusBarHeight(context);
    }

    /**
     * 获取屏幕高度
     *
     * @param context 上下文对象
     * @return 返回整数
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        // Fills the metrics of the default display, from which only the pixel height is used.
        display.getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 获取屏幕宽度
     *
     * @param context 上下文对象
     * @return 返回整数
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取状态栏高度
     *
     * @param context 上下文对象
     * @return 返回整数
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = -1;
        try {
            // Reads the platform's internal status_bar_height resource id by reflection, then
            // converts it to pixels for this context's density. Any failure leaves the result at
            // -1.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }
}
