/*
 * Routes the result of a certificate lookup. When a certificate exists, the first one's Base64
 * content is saved in preferences and the flow continues by type, PIN-update mode or the user's
 * PIN setting. When none exists, a download prompt is shown with a message that matches the
 * reason. On error the loading dialog is closed and the exception is reported.
 */
package app.callback2;

import cn.com.lorvatix.sdk.hke.Callback;
import cn.com.lorvatix.sdk.hke.HKEException;
import cn.com.lorvatix.sdk.hke.data.AuthenticateInfo;

import com.bradatro.htappfuture.main.JavaScriptInterfaceImplCFCA;

import app.ui.layout.PreferencesHelper;

/** 证书信息查询回调 */
public class CertInfoCallback implements Callback<AuthenticateInfo> {

    public final JavaScriptInterfaceImplCFCA jsInterface;

    public CertInfoCallback(JavaScriptInterfaceImplCFCA jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void onResult(AuthenticateInfo authenticateInfo) {
        // There is no default branch, so a reason code other than these four does nothing.
        switch (authenticateInfo.getNoCertificateReasonCode()) {
            case AuthenticateInfo.HKE_NO_CERTITICATE_REASON_NONE:
                // Only index 0 is read, and get(0) throws if the certificate list is empty.
                String certBase64 = authenticateInfo.getCertificates().get(0).getContentBase64();
                // Saved under the key certPublicKey before any of the three branches below runs,
                // replacing any earlier value.
                PreferencesHelper.getInstance(jsInterface.mActivity).putString("certPublicKey", certBase64);
                // type 1 takes priority over isUpdatePIN. With neither, a null data or getUsePIN
                // leads to setSignMethod with empty values, otherwise to onCertificateFound.
                if (jsInterface.type == 1) {
                    jsInterface.getCertPublicKey(jsInterface.zhengshuJson);
                } else if (jsInterface.isUpdatePIN) {
                    jsInterface.onCertificateFound(authenticateInfo);
                } else {
                    if (jsInterface.usersInfo.getData() == null || jsInterface.usersInfo.getData().getUsePIN() == null) {
                        jsInterface.setSignMethod("", "");
                    } else {
                        jsInterface.onCertificateFound(authenticateInfo);
                    }
                }
                break;
            case AuthenticateInfo.HKE_NO_CERTITICATE_REASON_NOT_DOWNLOAD:
                // The three missing-certificate cases differ only in the prompt text they pass to
                // onCertificateMissing.
                jsInterface.onCertificateMissing("您尚未下载证书，是否现在下载？");
                break;
            case AuthenticateInfo.HKE_NO_CERTITICATE_REASON_EXPIRED:
                jsInterface.onCertificateMissing("您本地证书过期被删除，是否重新下载？");
                break;
            case AuthenticateInfo.HKE_NO_CERTITICATE_REASON_DECRYPT_FAILED:
                jsInterface.onCertificateMissing("您本地证书文件被改变导致安全监测失败被删除，是否重新下载？");
                break;
        }
    }

    @Override
    public void onError(HKEException e) {
        // The loading dialog is dismissed here only on error. The success path leaves it to the
        // interface methods it calls.
        jsInterface.loadDialog.dismiss();
        jsInterface.reportError(e);
    }
}
