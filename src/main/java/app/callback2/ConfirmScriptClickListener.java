/*
 * Dismisses the clicked SweetAlertDialog. When a script is present, it posts a ScriptRunnable
 * built from this listener to the bridge's WebView, so the script work runs on the view's UI
 * thread after the dismiss.
 */
package app.callback2;

import android.text.TextUtils;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bradatro.htappfuture.main.JavaScriptInterfaceImplCarera;

public class ConfirmScriptClickListener implements SweetAlertDialog.OnSweetClickListener {
    public final JavaScriptInterfaceImplCarera bridge;
    public final String script;

    public ConfirmScriptClickListener(JavaScriptInterfaceImplCarera bridge, String script) {
        this.bridge = bridge;
        this.script = script;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
        // A null or empty script only closes the dialog.
        if (!TextUtils.isEmpty(script)) {
            bridge.mWebView.post(new ScriptRunnable(this));
        }
    }


}
