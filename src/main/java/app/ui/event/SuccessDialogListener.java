/*
 * Confirm-button handler for the PIN-set success dialog: closes the dialog, then finishes the
 * password activity with RESULT_OK and an empty result intent.
 */
package app.ui.event;

import android.app.Activity;
import android.content.Intent;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class SuccessDialogListener implements SweetAlertDialog.OnSweetClickListener {
    public final PinSetCallback parent;

    public SuccessDialogListener(PinSetCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(SweetAlertDialog dialog) {
        dialog.dismiss();
        Intent intent = new Intent();
        parent.activity.setResult(Activity.RESULT_OK, intent);
        parent.activity.finish();
    }
}
