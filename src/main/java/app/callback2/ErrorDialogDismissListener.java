/*
 * Dismisses the SweetAlertDialog whose button was clicked. Unlike the confirm and cancel
 * listeners, it posts no script to the bridge's WebView.
 */
package app.callback2;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bradatro.htappfuture.main.JavaScriptInterfaceImplCarera;

public class ErrorDialogDismissListener implements SweetAlertDialog.OnSweetClickListener {
    public final JavaScriptInterfaceImplCarera bridge;

    public ErrorDialogDismissListener(JavaScriptInterfaceImplCarera bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
    }

}
