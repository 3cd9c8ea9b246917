/*
 * Lazily builds one shared OkHttpClient with long timeouts. getClient uses double-checked locking
 * on the volatile field, and the constructor's only effect is to store the built client in that
 * static field.
 */
package app.ui.layout;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class HttpClientHolder {

    public static volatile OkHttpClient client;

    public HttpClientHolder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // 设置超时时间
        builder.readTimeout(100,  TimeUnit.SECONDS);
        builder.connectTimeout(60,  TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        // Keeps up to 32 idle connections, evicting each one after 5 idle minutes.
        builder.connectionPool(new ConnectionPool(32, 5, TimeUnit.MINUTES));

        client = builder.build();
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (HttpClientHolder.class) {
                if (client == null) {
                    new HttpClientHolder();
                }
            }
        }
        return client;
    }
}
