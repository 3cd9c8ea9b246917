/*
 * Implements NetworkClient with one shared OkHttpClient. It copies the request's parameters into
 * the URL query for GET, or into a form body for any other method, then runs the call
 * synchronously and returns the status and body bytes.
 */
package app.sdk.network;

import app.sdk.network.response.Response;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import java.util.Map;

/**
 * Sends requests with OkHttp: the parameters go in the query of a GET and as a form otherwise.
 */
public class DefaultNetworkClient implements NetworkClient {
    /**
     * One static client serves every request, so OkHttp's connection pool and threads are shared.
     */
    public static final OkHttpClient CLIENT = new OkHttpClient();

    @Override
    public Response request(Request request) throws Exception {
        HttpUrl.Builder url = HttpUrl.get(request.getUrl()).newBuilder();
        FormBody.Builder form = new FormBody.Builder();
        // The comparison is exact, so only uppercase GET puts parameters in the query. For
        // example, a=1 and b=2 become ?a=1&b=2.
        boolean get = "GET".equals(request.getMethod());
        for (Map.Entry<String, String> param : request.getParams().entrySet()) {
            if (get) {
                url.addQueryParameter(param.getKey(), param.getValue());
            } else {
                form.add(param.getKey(), param.getValue());
            }
        }
        // OkHttp rejects a body on GET and requires one for POST, hence null versus the form.
        // Empty parameters still give an empty form.
        okhttp3.Request httpRequest = new okhttp3.Request.Builder().url(url.build())
                .method(request.getMethod(), get ? null : form.build()).build();
        // execute blocks the calling thread. The body is read in full before try-with-resources
        // closes the response, and any status, including errors, is returned.
        try (okhttp3.Response response = CLIENT.newCall(httpRequest).execute()) {
            return new Response(response.code(), response.body().bytes());
        }
    }
}
