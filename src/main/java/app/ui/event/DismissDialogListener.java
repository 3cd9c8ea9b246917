/*
 * Confirm-button handler for the PIN-set error dialog; it only closes the dialog and does not read
 * the stored callback.
 */
package app.ui.event;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class DismissDialogListener implements SweetAlertDialog.OnSweetClickListener {
    public final PinSetCallback parent;

    public DismissDialogListener(PinSetCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(SweetAlertDialog dialog) {
        dialog.dismiss();
    }
}
