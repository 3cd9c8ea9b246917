/*
 * OkHttp callback for one request. onFailure passes the exception text to the main activity, while
 * onResponse reads the whole body on the calling thread and then runs ResponseRunnable with it on
 * the UI thread.
 */
package app.callback2;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.bradatro.htappfuture.main.MainAty;

import java.io.IOException;

/** HTTP 请求完成回调 */
public class HttpResponseCallback implements Callback {
    public final MainAty activity;
    public final String userId;

    public HttpResponseCallback(MainAty activity, String userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        MainAty.showRequestFailure(activity, e.toString());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String body = response.body().string();
        activity.runOnUiThread(new ResponseRunnable(this, body));
    }
}
