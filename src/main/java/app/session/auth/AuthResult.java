/*
 * Final status and result code, with an optional token, error message and URL filled in by chained
 * with-methods. Static factories choose the pair: success, oauthError and error use result code 2,
 * while cancelled, oauthErrorWithCode, successWithUrl and pass use 5670.
 */
package app.session.auth;

import android.net.Uri;

import app.session.auth.token.AccessToken;

public class AuthResult {
    public final int resultCode;
    public final Status status;
    public String errorMessage;
    public AccessToken token;
    public String url;


    public AuthResult(int resultCode, Status status) {
        this.resultCode = resultCode;
        this.status = status;
    }


    public static AuthResult success(AccessToken token) {
        return new AuthResult(2, Status.SUCCESS).withToken(token);
    }

    public static AuthResult oauthError(String errorMessage) {
        return new AuthResult(2, Status.OAUTH_ERROR).withErrorMessage(errorMessage);
    }

    public static AuthResult cancelled(String errorMessage) {
        return new AuthResult(5670, Status.CANCEL).withErrorMessage(errorMessage);
    }

    public static AuthResult oauthErrorWithCode(String errorMessage) {
        return new AuthResult(5670, Status.OAUTH_ERROR).withErrorMessage(errorMessage);
    }

    public static AuthResult successWithUrl(String url) {
        return new AuthResult(5670, Status.SUCCESS).withUrl(url);
    }
    /**
     * True only for ERROR; an OAUTH_ERROR result returns false here and from every other
     * is-method.
     */
    public boolean isError() {
        return status == Status.ERROR;
    }
    public boolean isPass() {
        return status == Status.PASS;
    }
    public boolean isSuccess() {
        return status == Status.SUCCESS;
    }

    public static AuthResult error(String errorMessage) {
        return new AuthResult(2, Status.ERROR).withErrorMessage(errorMessage);
    }

    public AccessToken getToken() {
        return token;
    }

    /**
     * Parses the URL on each call; a null url yields null rather than an empty Uri.
     */
    public Uri getUri() {
        return url == null ? null : Uri.parse(url);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isCancel() {
        return status == Status.CANCEL;
    }

    /**
     * The with-methods change this instance and return it, so success(token) is new AuthResult(2,
     * SUCCESS) with the token set.
     */
    public final AuthResult withUrl(String url) {
        this.url = url;
        return this;
    }
    public final AuthResult withErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public static AuthResult pass() {
        return new AuthResult(5670, Status.PASS);
    }

    public final AuthResult withToken(AccessToken token) {
        this.token = token;
        return this;
    }

    /**
     * SUCCESS, CANCEL, PASS and ERROR each have an is-method; OAUTH_ERROR can only be seen through
     * the status field.
     */
    public enum Status {SUCCESS, CANCEL, PASS, OAUTH_ERROR,ERROR}

}
