/*
 * Maps the numeric code of an ErrorResult to a constant by value, so only codes listed here get
 * special handling.
 */
package app.session;

/**
 * Error codes of the server's error answers that the session handles itself.
 */
public enum ErrorCode {
    NOT_REGISTERED_USER_CODE(-101),
    INVALID_TOKEN_CODE(-401);

    public final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    /**
     * The ErrorCode of a code, or null for codes the session leaves to its callback's onFailure.
     */
    public static ErrorCode fromCode(int code) {
        // Linear scan over both values: -401 gives INVALID_TOKEN_CODE, and 500 gives null.
        for (ErrorCode errorCode : values()) {
            if (errorCode.code == code) {
                return errorCode;
            }
        }
        return null;
    }
}
