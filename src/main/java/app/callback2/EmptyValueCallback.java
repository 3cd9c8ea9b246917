/*
 * Receives the value returned by evaluateJavascript and discards it. The listener field links it
 * to the CertDnClickListener that created it.
 */
package app.callback2;

import android.webkit.ValueCallback;

/** JS 调用空回调，仅用于 evaluateJavascript 形式 */
public class EmptyValueCallback implements ValueCallback<String> {
    public final CertDnClickListener listener;

    public EmptyValueCallback(CertDnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceiveValue(String s) {
        // 空回调，占位使用
    }
}
