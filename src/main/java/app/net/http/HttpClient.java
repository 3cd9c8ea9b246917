/*
 * Builds a POST carrying the given bytes as an application/json body. It enqueues the request on
 * the client from HttpClientHolder, so it returns at once and the answer arrives later in the
 * HttpCallback.
 */
package app.net.http;

import android.app.Activity;

import app.main.core.wechat.HttpCallback;
import app.ui.layout.HttpClientHolder;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 微信接口的 POST：请求体为 JSON 字节，回答交给 HttpCallback（在 OkHttp 的线程上）
 */
public class HttpClient {
    /**
     * Declares UTF-8 in the Content-Type header only; the bytes are sent as given, with no
     * re-encoding.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static void post(Activity activity, String url, byte[] bytes, HttpCallback callback) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, bytes)).build();
        HttpClientHolder.getClient().newCall(request).enqueue(callback);
    }
}
