/*
 * Confirm handler that closes the main activity by calling finish when the dialog's button is
 * tapped.
 */
package app.callback2;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bradatro.htappfuture.main.MainAty;

/** 退出应用点击 */
public class ExitClickListener implements SweetAlertDialog.OnSweetClickListener {
    public final MainAty activity;

    public ExitClickListener(MainAty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(SweetAlertDialog sDialog) {
        activity.finish();
    }
}
