package cn.jiguang.analytics.android.api;

/** Stand-in for the JAnalytics SDK's login event (see JAnalyticsInterface). */
public class LoginEvent extends Event {
    public LoginEvent(String loginMethod, boolean loginSuccess) {
        super("login");
        addKeyValue("login_method", loginMethod);
        addKeyValue("login_success", String.valueOf(loginSuccess));
    }
}
