/*
 * Access and refresh tokens with their expiry times, built either by parsing a token answer or
 * from stored values. The parsing constructor lets JsonResponse reject non-200 answers first, then
 * requires access_token and expires_in. hasAccessToken and getExpiresIn read the fields
 * afterwards.
 */
package app.session.auth.token;

import app.sdk.network.response.ResponseBody;
import app.sdk.session.api.response.JsonResponse;
import app.sdk.util.helper.Utility;
import app.sdk.util.helper.log.Logger;

import java.util.Date;

public class AccessToken extends JsonResponse {


    /**
     * Constant value representing a access token that expires minimum time
     * from now.
     */
    public static final Date MIN_DATE = new Date(Long.MIN_VALUE);

    /**
     * Constant value representing a access token that expires maximum time
     * from now.
     */
    public static final Date MAX_DATE = new Date(Long.MAX_VALUE);

    /**
     * Constant value representing a access token that never expires.
     */
    public static final Date NEVER_EXPIRES = MAX_DATE;


    /**
     * Constant value representing a access token that is expired.
     */
    public static final Date EXPIRED = MIN_DATE;


    /**
     * Tokens built from a response always get refreshExpiresAt set to MAX_DATE, the same value as
     * NEVER_EXPIRES.
     */
    public String accessToken;
    public String refreshToken;
    public Date expiresAt; // the point of time that the access token expires.
    public Date refreshExpiresAt; // the point of time that the refresh token expires.


    public AccessToken(ResponseBody result) throws ResponseBody.ResponseBodyException, JsonResponse.ResponseException {
        super(result);
        if (!result.has("access_token")) {
            Logger.error("");
            throw new ResponseBody.ResponseBodyException("No Search Element : access_token");
        }
        // access_token is required; refresh_token is optional and stays null when absent.
        this.accessToken = result.getString("access_token");
        if (result.has("refresh_token")) {
            this.refreshToken = result.getString("refresh_token");
        }
        // expires_in is in seconds; for example 3600 puts expiresAt one hour (3,600,000 ms) from
        // now.
        final long expires = new Date().getTime() + result.getInt("expires_in") * 1000L;
        this.expiresAt = new Date(expires);

        // refresh token expiration date
        this.refreshExpiresAt = MAX_DATE;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Returns milliseconds, not seconds, left until expiry; negative once expiresAt has passed,
     * and 0 with no expiry or an empty token.
     */
    public long getExpiresIn() {
        if (expiresAt == null) {
            return 0;
        }
        if (!hasAccessToken()) {
            return 0;
        }
        // Computed against the current clock: an expiresAt 5,000 ms ahead returns about 5000.
        return expiresAt.getTime() - new Date().getTime();
    }

    public boolean hasAccessToken() {
        // A null and an empty token both count as having none.
        return !Utility.isEmpty(accessToken);
    }

    /**
     * Builds a token from stored values without parsing a response; no argument is checked for
     * null.
     */
    public AccessToken(String accessToken, String refreshToken, Date expiresAt, Date refreshExpiresAt) {
        // Runs the no-argument JsonResponse constructor, so no status check takes place.
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresAt = expiresAt;
        this.refreshExpiresAt = refreshExpiresAt;
    }
}
