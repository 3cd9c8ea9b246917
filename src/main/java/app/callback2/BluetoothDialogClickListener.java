/*
 * Handles the confirm click of a SweetAlertDialog. It dismisses the dialog given to the
 * constructor, not the one passed to onClick, when that dialog is not null, and then calls the
 * static JavascriptInterfaceImpl.turnOnBluetooth.
 */
package app.callback2;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bradatro.htappfuture.main.JavascriptInterfaceImpl;

public class BluetoothDialogClickListener implements SweetAlertDialog.OnSweetClickListener {
    public final JavascriptInterfaceImpl bridge;
    public final SweetAlertDialog dialog;

    public BluetoothDialogClickListener(JavascriptInterfaceImpl javascriptInterface, SweetAlertDialog sweetAlertDialog) {
        this.bridge = javascriptInterface;
        this.dialog = sweetAlertDialog;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        JavascriptInterfaceImpl.turnOnBluetooth();
    }
}
