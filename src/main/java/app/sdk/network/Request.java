/*
 * Subclasses such as AccessTokenRequest supply these three values, which DefaultNetworkClient
 * turns into one OkHttp call.
 */
package app.sdk.network;

import java.util.Map;

/**
 * An HTTP request to a server: method, URL and its parameters (query of a GET, form of a POST).
 */
public abstract class Request {
    public abstract String getMethod();

    public abstract String getUrl();

    public abstract Map<String, String> getParams();
}
