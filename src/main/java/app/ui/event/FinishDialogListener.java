/*
 * Confirm-button handler for the PIN-update success dialog: closes the dialog, then finishes the
 * update activity held by the parent callback.
 */
package app.ui.event;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class FinishDialogListener implements SweetAlertDialog.OnSweetClickListener {
    public final PinUpdateCallback parent;

    public FinishDialogListener(PinUpdateCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(SweetAlertDialog dialog) {
        dialog.dismiss();
        parent.activity.finish();
    }
}
