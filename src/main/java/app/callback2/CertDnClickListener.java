/*
 * After a certificate download, closes the success dialog and sends the user's details to the
 * page. The interface's cfcaJson is parsed into a UsersInfo, the certificate's validity dates are
 * added as epoch milliseconds, and its text form is passed to setDN(...). The text is escaped
 * first so that it stays inside the single-quoted JavaScript string literal.
 */
package app.callback2;

import android.os.Build;

import cn.com.lorvatix.sdk.hke.data.CFCACertificate;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bradatro.htappfuture.entity.UsersInfo;

import com.google.gson.Gson;

import java.util.Date;
import java.util.Locale;

/** DN 信息确认点击监听 */
public class CertDnClickListener implements SweetAlertDialog.OnSweetClickListener {

    public final CertDownloadCallback downloadCallback;
    public final CFCACertificate certificate;

    public CertDnClickListener(CertDownloadCallback downloadCallback, CFCACertificate certificate) {
        this.downloadCallback = downloadCallback;
        this.certificate = certificate;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        sweetAlertDialog.dismiss();
        UsersInfo usersInfo = new Gson().fromJson(downloadCallback.owner.jsInterface.cfcaJson, UsersInfo.class);
        // The dates are taken as they are; parsing their text form (Date.toString) back failed for
        // zone names the parser does not know and left them null.
        Date dateBefore = certificate.getNotBefore();
        Date dateAfter = certificate.getNotAfter();
        // getTime counts milliseconds since the epoch, so a date one second after the epoch is
        // stored as "1000".
        usersInfo.setNotAfter(String.valueOf(dateAfter.getTime()));
        usersInfo.setNotBefore(String.valueOf(dateBefore.getTime()));
        String userDetailInfo = usersInfo.toString();
        // The escaped text is placed between single quotes, so any quote, backslash or line break
        // in it must already be escaped.
        downloadCallback.owner.jsInterface.url = "javascript:setDN('" + escapeJsString(userDetailInfo) + "')";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            downloadCallback.owner.jsInterface.mWebView.post(() -> downloadCallback.owner.jsInterface.mWebView
                    .evaluateJavascript(downloadCallback.owner.jsInterface.url, new EmptyValueCallback(this)));
        } else {
            downloadCallback.owner.jsInterface.mWebView.post(() -> downloadCallback.owner.jsInterface.mWebView
                    .loadUrl(downloadCallback.owner.jsInterface.url));
        }
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>'
                    || c == '%' || c == '&' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
