/*
 * Base of answers parsed from JSON. The ResponseBody constructor checks the status before a
 * subclass reads any field. The no-argument constructor serves objects built without a response.
 */
package app.sdk.session.api.response;

import app.sdk.network.ErrorResult;
import app.sdk.network.response.ResponseBody;

/**
 * An answer read from JSON. An error status (not 200) is the server's error answer
 * {"code": int, "msg": text}, thrown as ResponseException.
 */
public class JsonResponse {
    public JsonResponse() {
    }

    public JsonResponse(ResponseBody body) throws ResponseBody.ResponseBodyException, ResponseException {
        // Only 200 passes. For example, a 401 with code -401 and msg expired throws
        // ResponseException with the message -401 expired. A missing code or msg throws
        // ResponseBodyException instead.
        if (body.getStatusCode() != 200) {
            throw new ResponseException(new ErrorResult(body.getInt("code"), body.getString("msg")));
        }
    }

    public static class ResponseException extends Exception {
        public final ErrorResult errorResult;

        public ResponseException(ErrorResult errorResult) {
            super(errorResult.errorCode + " " + errorResult.errorMessage);
            this.errorResult = errorResult;
        }

        public ErrorResult getErrorResult() {
            return errorResult;
        }
    }
}
