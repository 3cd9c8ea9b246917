/*
 * When tapped, closes the dialog and then runs the page's cancel_loading() function in the
 * WebView. The script is first written to the interface's shared url field.
 */
package app.callback2;

import android.os.Build;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bradatro.htappfuture.main.JavaScriptInterfaceImplCFCA;

/** 取消加载显示点击 */
public class CancelLoadingClickListener implements SweetAlertDialog.OnSweetClickListener {
    public final JavaScriptInterfaceImplCFCA jsInterface;

    public CancelLoadingClickListener(JavaScriptInterfaceImplCFCA jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
        jsInterface.url = "javascript:cancel_loading()";
        // evaluateJavascript exists only from KITKAT on, so older devices run the same javascript:
        // URL through loadUrl. Both paths go through post, which queues the call on the WebView's
        // thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            jsInterface.mWebView.post(() -> jsInterface.mWebView.evaluateJavascript(jsInterface.url, value -> {
            }));
        } else {
            jsInterface.mWebView.post(() -> jsInterface.mWebView.loadUrl(jsInterface.url));
        }
    }
}
