/*
 * Receives the outcome of removing all cookies and ignores it, including the success flag.
 */
package app.callback2;

import android.webkit.ValueCallback;

public class CookieRemoveCallback implements ValueCallback<Boolean> {
    public final CacheCookieClearer owner;

    public CookieRemoveCallback(CacheCookieClearer clearer) {
        this.owner = clearer;
    }

    @Override
    public void onReceiveValue(Boolean ok) {
    }
}
