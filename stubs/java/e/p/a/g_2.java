package e.p.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import e.p.a.b.c_2;
import e.p.a.c.b_2;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the form request of the app's small HTTP helper library (not served by Maven
 * Central), on OkHttp: a(context, url, parameters, callback) POSTs the parameters as
 * application/x-www-form-urlencoded. The answer's body reaches the callback on the main thread;
 * a failed connection or a status outside 2xx reaches it as the error.
 */
public class g_2 {
    public static final OkHttpClient CLIENT = new OkHttpClient();

    public static void a(Context context, String url, b_2 parameters, c_2 callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < parameters.names.size(); i++) {
            form.add(parameters.names.get(i), parameters.values.get(i));
        }
        send(new Request.Builder().url(url).post(form.build()), callback);
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    /** Sends the request and answers on the main thread. */
    public static void send(Request.Builder request, c_2 callback) {
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main().post(() -> callback.a(null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    String body = response.body().string();
                    main().post(() -> callback.a(body, null));
                } catch (IOException e) {
                    main().post(() -> callback.a(null, e));
                } finally {
                    response.close();
                }
            }
        });
    }
}
