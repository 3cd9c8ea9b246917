/*
 * Runnable that clears the bridge WebView's cache, disk files included, and removes every cookie,
 * with a CookieRemoveCallback for the result. Any Exception is printed and does not escape run.
 */
package app.callback2;

import android.os.Build;
import android.webkit.CookieManager;

import com.bradatro.htappfuture.main.JavascriptInterfaceImpl;

public class CacheCookieClearer implements Runnable {
    public final JavascriptInterfaceImpl bridge;

    public CacheCookieClearer(JavascriptInterfaceImpl javascriptInterface) {
        this.bridge = javascriptInterface;
    }

    @Override
    public void run() {
        try {
            bridge.mWebView.clearCache(true);
            CookieManager cookieManager = CookieManager.getInstance();
            // The removeAllCookies call with a callback exists only from Lollipop, so on older
            // versions cookies are left as they are.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeAllCookies(new CookieRemoveCallback(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
