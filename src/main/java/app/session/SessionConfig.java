package app.session;

/**
 * 세션 정보를 제공합니다.
 */
public interface SessionConfig {
    /**
     * 세션타입을 결정합니다.
     * @return 세션 타입
     */
    AuthType getSessionType();

    /**
     * 지원하는 서비스 타입들을 제공합니다.
     *
     * @return 지원하는 서비스 타입들의 목록
     */
    ServiceType[] getServiceTypes();

    /**
     * 자동 혹은 묵시적 로그인 여부를 결정합니다.
     * @return 자동 혹은 묵시적 로그인을 수행할것인가.
     */
    boolean isSilentLogin();

    /**
     * 토큰 만료시 refresh token 을 이용하여 토큰을 자동으로 갱신할 것인지 지정합니다.
     * @return refresh token 을 이용하여 토큰을 자동으로 갱신할 것인가
     */
    boolean isRefreshable();
}
