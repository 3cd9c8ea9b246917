/*
 * Fixed session settings: individual tokens, the KAKAO_LOGIN_ALL service only, no silent login,
 * and token refresh turned on, with the given AppConfig held in a public field.
 */
package app.session;

public class DefaultSessionConfig implements SessionConfig {
    public final AppConfig appConfig;
    public DefaultSessionConfig(AppConfig appConfig){
        this.appConfig = appConfig;
    }
    @Override
    public AuthType getSessionType() {
        return AuthType.INDIVIDUAL;
    }

    @Override
    public ServiceType[] getServiceTypes() {
        return new ServiceType[]{ServiceType.KAKAO_LOGIN_ALL};
    }

    @Override
    public boolean isSilentLogin() {
        return false;
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

}
