/*
 * Handles the portal reply to InvoiceBridge.requestWxToken. When no error is passed, the body is
 * parsed with fastjson. A flg of "success" stores the token and ticket on the bridge and in
 * PreferencesHelper, then builds and sends a signed ChooseCardFromWXCardPackage request. Any other
 * flg toasts the reply's result text.
 */
package app.callback2;

import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import e.p.a.b.c_2;
import app.ui.layout.Logger2;
import app.ui.layout.PreferencesHelper;

public class WxCardResponseCallback implements c_2 {
    public final InvoiceBridge invoiceHelper;

    public WxCardResponseCallback(InvoiceBridge invoiceBridge) {
        this.invoiceHelper = invoiceBridge;
    }

    @Override
    public void a(String body, Exception error) {
        Logger2.log("response", body);
        // With a non-null error nothing is shown, and the body is only logged.
        if (error == null) {
            try {
                JSONObject json = JSON.parseObject(body);
                // A null result from JSON.parseObject shows a failure toast and stops.
                if (json == null) {
                    invoiceHelper.showToast("请求失败", 1);
                    return;
                }

                // Calling equals on the literal means a missing flg counts as failure rather than
                // throwing.
                if ("success".equals(json.get("flg"))) {
                    InvoiceBridge.setAccessToken(invoiceHelper, json.getString("token"));
                    InvoiceBridge.setTicket(invoiceHelper, json.getString("ticket"));
                    PreferencesHelper.getInstance(InvoiceBridge.getActivity(invoiceHelper)).putString("accToken", InvoiceBridge.getAccessToken(invoiceHelper));
                    PreferencesHelper.getInstance(InvoiceBridge.getActivity(invoiceHelper)).putString("ticket", InvoiceBridge.getTicket(invoiceHelper));
                    // Token and ticket are saved before this check, so they persist even when
                    // WeChat is not installed.
                    if (!InvoiceBridge.getWxApi(invoiceHelper).isWXAppInstalled()) {
                        invoiceHelper.showToast("当前手机未安装微信", 1);
                        return;
                    }
                    ChooseCardFromWXCardPackage.Req cardReq = new ChooseCardFromWXCardPackage.Req();
                    // The same millisecond timestamp string goes into the signature input and into
                    // timeStamp, as do the nonce and card type.
                    String timestamp = String.valueOf(System.currentTimeMillis());
                    String nonceStr = InvoiceBridge.getRandomNonce(invoiceHelper);
                    // The signature input is ticket, app id, timestamp, nonce and "INVOICE" joined
                    // with no separators. For example, ticket T, timestamp S and nonce N give T +
                    // app id + S + N + INVOICE, which sha1Hex then hashes.
                    String param = InvoiceBridge.getTicket(invoiceHelper) + "YOUR_WECHAT_APP_ID" + timestamp + nonceStr + "INVOICE";
                    cardReq.appId = "YOUR_WECHAT_APP_ID";
                    cardReq.cardType = "INVOICE";
                    cardReq.cardSign = InvoiceBridge.sha1Hex(param);
                    cardReq.nonceStr = nonceStr;
                    cardReq.timeStamp = timestamp;
                    cardReq.signType = "SHA1";
                    // If checkArgs fails, nothing is sent and no message is shown.
                    if (cardReq.checkArgs()) {
                        InvoiceBridge.getWxApi(invoiceHelper).sendReq(cardReq);
                    }
                } else {
                    invoiceHelper.showToast(json.getString("result"), 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
