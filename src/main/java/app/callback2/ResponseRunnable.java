/*
 * Runs on the UI thread with a response body from HttpResponseCallback and parses it with fastjson
 * into SendPostBean. It then either opens the result page in the activity's WebView or shows one
 * of four separate error messages.
 */
package app.callback2;

import com.bradatro.htappfuture.entity.SendPostBean;
import com.bradatro.htappfuture.main.MainAty;

import com.alibaba.fastjson.JSON;

/** Http 响应处理 Runnable（UI 线程） */
public class ResponseRunnable implements Runnable {
    public final HttpResponseCallback callback;
    public final String response;

    public ResponseRunnable(HttpResponseCallback callback, String response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        if (response != null) {
            SendPostBean bean = JSON.parseObject(response, SendPostBean.class);
            if (bean != null) {
                // A missing status is handled apart from a failed one, so a body without that
                // field never reaches isSuccess.
                if (bean.getStatus() != null) {
                    if (bean.isSuccess()) {
                        // For example, wsyyUrl W with fphm 123, fpdm 456, fplx 01 and userId u1
                        // loads W?fphm=123&fpdm=456&fplx=01&userId=u1.
                        callback.activity.webView.loadUrl(bean.getWsyyUrl()
                                + "?fphm=" + bean.getFphm()
                                + "&fpdm=" + bean.getFpdm()
                                + "&fplx=" + bean.getFplx()
                                + "&userId=" + callback.userId);
                    } else {
                        callback.activity.showError(bean.getMsg());
                    }
                } else {
                    MainAty.showStatusMissing(callback.activity, "返回结果解析失败");
                }
            } else {
                MainAty.showParseFailure(callback.activity, "返回结果解析失败");
            }
        } else {
            MainAty.showEmptyResponse(callback.activity, "返回结果失败");
        }
    }
}
