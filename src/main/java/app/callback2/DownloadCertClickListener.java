/*
 * Starts a certificate download when the user confirms the download prompt. It closes the prompt,
 * shows a progress dialog with a cancel button, and starts the SDK download.
 */
package app.callback2;

import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bradatro.htappfuture.base.BaseApplication;
import com.bradatro.htappfuture.main.JavaScriptInterfaceImplCFCA;

/**
 * 下载证书点击监听
 */
public class DownloadCertClickListener implements SweetAlertDialog.OnSweetClickListener {

    public final JavaScriptInterfaceImplCFCA jsInterface;

    public DownloadCertClickListener(JavaScriptInterfaceImplCFCA jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
        final SweetAlertDialog progressDialog = new SweetAlertDialog(jsInterface.mActivity, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.setTitleVisibility(View.GONE);
        progressDialog.setContentText("正在下载证书,请稍后...")
                .showCancelButton(true)
                .show();

        // The callback gets the progress dialog and dismisses it on both result and error.
        BaseApplication.hkeApi.downloadCertificate(new CertDownloadCallback(this, progressDialog));
    }
}
