/*
 * Parses the body bytes into a JSONObject once, at construction. Every JSON error becomes the
 * checked ResponseBodyException, so readers such as JsonResponse and AccessToken handle a single
 * exception type. Lookups go straight to that object.
 */
package app.sdk.network.response;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A JSON object answer with its HTTP status.
 */
public class ResponseBody {
    public final int statusCode;
    public final JSONObject json;

    public ResponseBody(int statusCode, byte[] data) throws ResponseBodyException {
        this.statusCode = statusCode;
        try {
            // An array, empty body or plain text fails here; for example, [1,2] is not a JSON
            // object.
            json = new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new ResponseBodyException("Not a JSON object: " + e.getMessage());
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean has(String name) {
        return json.has(name);
    }

    public String getString(String name) throws ResponseBodyException {
        try {
            return json.getString(name);
        } catch (JSONException e) {
            // A missing name becomes a ResponseBodyException that names the field.
            throw new ResponseBodyException("No Search Element : " + name);
        }
    }

    public int getInt(String name) throws ResponseBodyException {
        try {
            return json.getInt(name);
        } catch (JSONException e) {
            // A missing value, or one that cannot be read as an int, throws the same exception
            // with the field's name.
            throw new ResponseBodyException("No Search Element : " + name);
        }
    }

    public static class ResponseBodyException extends Exception {
        public ResponseBodyException(String message) {
            super(message);
        }
    }
}
