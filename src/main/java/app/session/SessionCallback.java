/*
 * Response callback that sends two server error codes to their own session callbacks and passes
 * all other failures to the default handling.
 */
package app.session;

import app.sdk.network.ErrorResult;
import app.sdk.network.callback.ResponseCallback;

/**
 * 요청의 성공, 실패의 결과를 받아서, 콜백을 실행할 수 있는 클래스입니다.
 *
 */
public abstract class SessionCallback<T> extends ResponseCallback<T> {
    @Override
    public void onFailureForUiThread(ErrorResult errorResult) {
        // An unregistered user goes to onNotSignedUp and an invalid token goes to onSessionClosed;
        // every other code reaches the parent handler.
        ErrorCode error = ErrorCode.fromCode(errorResult.getErrorCode());
        if (error == ErrorCode.NOT_REGISTERED_USER_CODE) {
            onNotSignedUp();
        } else if (error == ErrorCode.INVALID_TOKEN_CODE) {
            onSessionClosed(errorResult);
        } else {
            super.onFailureForUiThread(errorResult);
        }
    }

    @Override
    public void onFailure(final ErrorResult errorResult) {
    }

    public abstract void onNotSignedUp();
    public abstract void onSessionClosed(ErrorResult errorResult);

}
