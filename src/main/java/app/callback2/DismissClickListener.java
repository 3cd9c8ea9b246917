/*
 * Confirm handler that only closes the dialog it receives, which is the dialog whose button was
 * tapped.
 */
package app.callback2;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * 确认关闭对话框的点击监听
 */
public class DismissClickListener implements SweetAlertDialog.OnSweetClickListener {

    public final SignResultCallback owner;

    public DismissClickListener(SignResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(SweetAlertDialog sDialog) {
        sDialog.dismiss();
    }
}
