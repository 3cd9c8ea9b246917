/*
 * Sends token and session requests through the inherited request method and logs the status code
 * and body of each response.
 */
package app.session;

import app.sdk.network.DefaultNetworkClient;
import app.sdk.network.NetworkClient;
import app.sdk.network.NetworkTask;
import app.sdk.network.Request;
import app.sdk.network.response.Response;
import app.sdk.network.response.ResponseBody;
import app.sdk.session.api.response.ApiResponse;
import app.sdk.util.helper.log.Logger;

public class TokenRequester extends NetworkTask {
    public final NetworkClient client = new DefaultNetworkClient();
    public TokenRequester() {
    }

    /**
     * Synchronized, so one requester sends one request at a time. SessionClosedException is thrown
     * only when isSessionOpen is false, and it currently returns true.
     */
    synchronized public Response fetchSessionResponse(Request requestParam) throws Exception {
        if (!isSessionOpen()) {
            throw new ApiResponse.SessionClosedException("Application Session is Closed.");
        }
        Response response = request(requestParam);
        Logger.debug("++ [%s]response : %s", response.getStatusCode(), response.getBody());
        return response;
    }

    synchronized public ResponseBody fetchTokenResponse(Request requestParam) throws Exception {
        Response response = request(requestParam);
        Logger.debug("++ [%s]response : %s", response.getStatusCode(), response.getBody());
        // Only the status code and data are kept; the full Response is dropped after logging.
        return new ResponseBody(response.getStatusCode(), response.getData());
    }

    /**
     * Static and constant true, so fetchSessionResponse always goes on to the request.
     */
    public static boolean isSessionOpen() {
        return true;
    }

}
