/*
 * Handles the outcome of the certificate download started by DownloadCertClickListener. On success
 * it closes the progress dialog, tells the page to stop its loading state, and shows a success
 * dialog whose confirm button hands the certificate to CertDnClickListener. On error it closes the
 * progress dialog and reports the exception through the JavaScript interface.
 */
package app.callback2;

import android.os.Build;
import android.view.View;

import cn.com.lorvatix.sdk.hke.Callback;
import cn.com.lorvatix.sdk.hke.HKEException;
import cn.com.lorvatix.sdk.hke.data.CFCACertificate;
import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * 证书下载回调
 */
public class CertDownloadCallback implements Callback<CFCACertificate> {

    public final DownloadCertClickListener owner;
    public final SweetAlertDialog progressDialog;

    public CertDownloadCallback(DownloadCertClickListener owner, SweetAlertDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onResult(CFCACertificate cfcaCertificate) {
        cfcaCertificate.getNotAfter();
        progressDialog.dismiss();
        owner.jsInterface.url = "javascript:cancel_loading()";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            owner.jsInterface.mWebView.post(() -> owner.jsInterface.mWebView.evaluateJavascript(owner.jsInterface.url, value -> { }));
        } else {
            owner.jsInterface.mWebView.post(() -> owner.jsInterface.mWebView.loadUrl(owner.jsInterface.url));
        }
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(owner.jsInterface.mActivity, SweetAlertDialog.SUCCESS_TYPE);
        sweetAlertDialog.setTitleVisibility(View.GONE);
        // CertDnClickListener gets this callback and reaches the interface and WebView through its
        // owner chain.
        sweetAlertDialog.setContentText("下载证书成功!")
                .setConfirmText("确定")
                .setConfirmClickListener(new CertDnClickListener(this, cfcaCertificate))
                .show();
        cfcaCertificate.getContentBase64();
        cfcaCertificate.getSubjectCN();
        cfcaCertificate.getSubjectDN();
    }

    @Override
    public void onError(HKEException e) {
        // The progress dialog is dismissed in both outcomes and nowhere else in this class.
        progressDialog.dismiss();
        owner.jsInterface.reportError(e);
    }
}
