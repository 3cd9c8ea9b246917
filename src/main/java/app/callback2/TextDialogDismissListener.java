/*
 * Dismisses the SweetAlertDialog whose button was clicked. It runs nothing on the bridge, whose
 * reference is only stored.
 */
package app.callback2;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bradatro.htappfuture.main.JavaScriptInterfaceImplCarera;

public class TextDialogDismissListener implements SweetAlertDialog.OnSweetClickListener {
    public final JavaScriptInterfaceImplCarera bridge;

    public TextDialogDismissListener(JavaScriptInterfaceImplCarera bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
    }

}
