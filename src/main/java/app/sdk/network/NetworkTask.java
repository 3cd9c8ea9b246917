/*
 * Each task creates its own DefaultNetworkClient, which shares one static OkHttpClient, and
 * request passes straight through to it.
 */
package app.sdk.network;

import app.sdk.network.response.Response;

/**
 * Base of the SDK's blocking requests: run them off the main thread.
 */
public class NetworkTask {
    public final NetworkClient networkClient = new DefaultNetworkClient();

    public Response request(Request request) throws Exception {
        return networkClient.request(request);
    }
}
