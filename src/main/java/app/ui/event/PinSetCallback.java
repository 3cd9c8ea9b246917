/*
 * Result callback for setting a PIN. On success it shows a success dialog whose confirm button
 * finishes the password activity with RESULT_OK. On failure it shows an error dialog built from
 * the exception text, and that dialog's confirm button only dismisses it.
 */
package app.ui.event;

import android.view.View;

import cn.com.lorvatix.sdk.hke.Callback;
import cn.com.lorvatix.sdk.hke.HKEException;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bradatro.htappfuture.test.InputPasswordAty;

public class PinSetCallback implements Callback<Void> {
    public final InputPasswordAty activity;

    public PinSetCallback(InputPasswordAty activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Void aVoid) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE);
        sweetAlertDialog.setTitleVisibility(View.GONE);
        sweetAlertDialog.setContentText("设置PIN码成功!")
                .setConfirmText("确定")
                .setConfirmClickListener(new SuccessDialogListener(this))
                .show();
    }

    @Override
    public void onError(HKEException e) {
        String errorMessage;
        // Keeps only the text after the first ']', so "E: [12]wrong pin" becomes "wrong pin"; with
        // no ']' the whole toString is shown, and "!" is appended in both cases.
        if (e.toString().contains("]")) {
            int index = e.toString().indexOf("]");
            errorMessage = e.toString().substring(index + 1);
        } else {
            errorMessage = e.toString();
        }
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
        sweetAlertDialog.setTitleVisibility(View.GONE);
        sweetAlertDialog.setContentText(errorMessage + "!")
                .setConfirmText("确定")
                .setConfirmClickListener(new DismissDialogListener(this))
                .show();
    }
}
