/*
 * Holds what DefaultNetworkClient read from an OkHttp answer: the status code and body bytes.
 */
package app.sdk.network.response;

import java.nio.charset.StandardCharsets;

/**
 * A server's answer: HTTP status and the bytes of its body.
 */
public class Response {
    public final int statusCode;
    public final byte[] data;

    public Response(int statusCode, byte[] data) {
        this.statusCode = statusCode;
        this.data = data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Decodes the stored array as UTF-8 on each call; the array is the one passed in, not a copy.
     */
    public String getBody() {
        return new String(data, StandardCharsets.UTF_8);
    }
}
