/*
 * Dismisses the SweetAlertDialog whose button was clicked. No script or WebView call follows,
 * though the bridge reference is kept.
 */
package app.callback2;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bradatro.htappfuture.main.JavaScriptInterfaceImplCarera;

public class WarningDialogDismissListener implements SweetAlertDialog.OnSweetClickListener {
    public final JavaScriptInterfaceImplCarera bridge;

    public WarningDialogDismissListener(JavaScriptInterfaceImplCarera bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
    }

}
