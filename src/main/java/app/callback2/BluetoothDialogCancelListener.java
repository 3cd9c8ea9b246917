/*
 * Dismisses the dialog given at construction, which may differ from the one passed to onClick. A
 * null dialog makes the click do nothing.
 */
package app.callback2;


import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bradatro.htappfuture.main.JavascriptInterfaceImpl;

public class BluetoothDialogCancelListener implements SweetAlertDialog.OnSweetClickListener {
    public final JavascriptInterfaceImpl bridge;
    public final SweetAlertDialog dialog;

    public BluetoothDialogCancelListener(JavascriptInterfaceImpl bridge, SweetAlertDialog dialog) {
        this.bridge = bridge;
        this.dialog = dialog;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
