package app.ui.layout;

import c.H;

import java.util.concurrent.TimeUnit;

public class HttpClientHolder {

    public static volatile H client;

    public HttpClientHolder() {
        H.a_2 builder = new H.a_2();

        // 设置超时时间
        builder.b(100,  TimeUnit.SECONDS);
        builder.a(60,  TimeUnit.SECONDS);
        builder.c(60, TimeUnit.SECONDS);
        builder.a(new c.p(32, 5, TimeUnit.MINUTES));

        client = builder.a();
    }

    public static H getClient() {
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
