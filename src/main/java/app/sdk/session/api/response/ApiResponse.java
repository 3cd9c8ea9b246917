/*
 * Holds only the nested SessionClosedException, a checked exception that carries a message.
 */
package app.sdk.session.api.response;

public class ApiResponse {
    /**
     * A request that needs an open session was made without one.
     */
    public static class SessionClosedException extends Exception {
        public SessionClosedException(String message) {
            super(message);
        }
    }
}
