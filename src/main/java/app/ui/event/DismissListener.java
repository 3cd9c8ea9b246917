/*
 * Confirm-button handler for the PIN-update error dialog; it closes the dialog and leaves the
 * activity open.
 */
package app.ui.event;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class DismissListener implements SweetAlertDialog.OnSweetClickListener {
    public final PinUpdateCallback parent;

    public DismissListener(PinUpdateCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(SweetAlertDialog dialog) {
        dialog.dismiss();
    }
}
