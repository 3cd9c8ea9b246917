/*
 * Immutable pair built by JsonResponse from a non-200 answer's code and msg fields;
 * ErrorCode.fromCode turns the code into a constant.
 */
package app.sdk.network;

/**
 * A server's error answer: its code (see app.session.ErrorCode) and message.
 */
public class ErrorResult {
    public final int errorCode;
    public final String errorMessage;

    public ErrorResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
