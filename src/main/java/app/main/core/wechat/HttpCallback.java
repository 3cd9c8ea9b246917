/*
 * OkHttp callback for the WeChat card invoice request sent through HttpClient.post. It reads the
 * outcome on OkHttp's thread, then switches to the UI thread to reach MainAty.current and finish
 * its own activity.
 */
package app.main.core.wechat;

import android.app.Activity;
import android.widget.Toast;

import com.bradatro.htappfuture.main.MainAty;

import java.io.IOException;

import app.ui.layout.Logger2;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 微信卡包发票的回答（getinvoiceinfo）：交给主界面网页的 setWxfpResult，然后关闭微信回调页
 */
public class HttpCallback implements Callback {
    public final Activity activity;

    public HttpCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Logger2.log("getinvoiceinfo", e.toString());
        // Toast and finish must run on the UI thread, and OkHttp calls back on its own thread.
        activity.runOnUiThread(() -> {
            Toast.makeText(activity, "请求失败", Toast.LENGTH_SHORT).show();
            activity.finish();
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read here, off the UI thread, because string() does blocking I/O and closes
        // the body.
        String body = response.body().string();
        activity.runOnUiThread(() -> {
            // With no current MainAty the answer is dropped, but this activity still closes.
            if (MainAty.current != null) {
                MainAty.current.jsInterface.setWXResult(body);
            }
            activity.finish();
        });
    }
}
