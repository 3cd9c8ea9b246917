/*
 * Transport abstraction that NetworkTask calls; DefaultNetworkClient is the OkHttp implementation.
 */
package app.sdk.network;

import app.sdk.network.response.Response;

public interface NetworkClient {
    /**
     * Sends the request and waits for the answer; an error status is an answer, not an exception.
     */
    Response request(Request request) throws Exception;
}
