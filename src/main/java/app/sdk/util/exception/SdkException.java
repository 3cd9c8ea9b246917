/*
 * Unchecked, so callers need not declare it. The message is prefixed with the type, for example
 * ILLEGAL_ARGUMENT: bad id.
 */
package app.sdk.util.exception;

/**
 * A misuse of the SDK by its caller (missing configuration, illegal argument).
 */
public class SdkException extends RuntimeException {
    public final ErrorType errorType;

    public SdkException(ErrorType errorType, String message) {
        super(errorType + ": " + message);
        this.errorType = errorType;
    }

    public enum ErrorType {MISS_CONFIGURATION, ILLEGAL_ARGUMENT}
}
