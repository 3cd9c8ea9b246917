/*
 * Closes the dialog it is attached to, then asks the WebView page to run cancel_loading(). The
 * script is kept in the interface's url field and read back inside the posted task.
 */
package app.callback2;

import android.os.Build;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bradatro.htappfuture.main.JavaScriptInterfaceImplCFCA;

/**
 * 取消加载对话框点击监听
 */
public class CancelLoadingDismissListener implements SweetAlertDialog.OnSweetClickListener {

    public final JavaScriptInterfaceImplCFCA jsInterface;

    public CancelLoadingDismissListener(JavaScriptInterfaceImplCFCA jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
        jsInterface.url = "javascript:cancel_loading()";
        // On KITKAT and later the script runs through evaluateJavascript and its result is
        // ignored; earlier versions load it as a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            jsInterface.mWebView.post(() -> jsInterface.mWebView.evaluateJavascript(jsInterface.url, value -> { }));
        } else {
            jsInterface.mWebView.post(() -> jsInterface.mWebView.loadUrl(jsInterface.url));
        }
    }
}
