package e.p.a;

import android.content.Context;

import e.p.a.b.c_2;
import e.p.a.c.b_2;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Stand-in for the JSON request of the app's small HTTP helper library (not served by Maven
 * Central), on OkHttp: POSTs the JSON text as application/json; charset=utf-8, with the given
 * headers. The answer reaches the callback on the main thread as for g_2.
 */
public class n_2 {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static void a(Context context, String url, String json, c_2 callback) {
        a(context, url, new b_2(), json, callback);
    }

    public static void a(Context context, String url, b_2 headers, String json, c_2 callback) {
        Request.Builder request = new Request.Builder().url(url).post(RequestBody.create(JSON, json));
        for (int i = 0; i < headers.names.size(); i++) {
            request.header(headers.names.get(i), headers.values.get(i));
        }
        g_2.send(request, callback);
    }
}
