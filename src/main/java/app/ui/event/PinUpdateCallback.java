/*
 * Result callback for changing a PIN. On success it shows a success dialog whose confirm button
 * closes the dialog and finishes the update activity. On failure it logs the exception and shows
 * an error dialog whose confirm button only dismisses it, leaving the user on the screen.
 */
package app.ui.event;

import android.util.Log;
import android.view.View;

import cn.com.lorvatix.sdk.hke.Callback;
import cn.com.lorvatix.sdk.hke.HKEException;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bradatro.htappfuture.test.UpdatePINAty;

public class PinUpdateCallback implements Callback<Void> {
    public final UpdatePINAty activity;

    public PinUpdateCallback(UpdatePINAty activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Void aVoid) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE);
        sweetAlertDialog.setTitleVisibility(View.GONE);
        sweetAlertDialog.setContentText("更新PIN码成功!")
                .setConfirmText("确定")
                .setConfirmClickListener(new FinishDialogListener(this))
                .show();
    }

    @Override
    public void onError(HKEException e) {
        String errorMessage;
        // Keeps only the text after the first ']', so "E: [7]bad" becomes "bad"; with no ']' the
        // whole toString is shown.
        if (e.toString().contains("]")) {
            int index = e.toString().indexOf("]");
            errorMessage = e.toString().substring(index + 1);
        } else {
            errorMessage = e.toString();
        }
        // The log keeps the full exception text, including the bracketed part that the dialog
        // drops.
        Log.e("更新PIN码失败  -->", "原因" + e.toString());
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialog.setTitleVisibility(View.GONE);
        sweetAlertDialog.setContentText(errorMessage + "!")
                .setConfirmText("确定")
                .setConfirmClickListener(new DismissListener(this))
                .show();
    }
}
