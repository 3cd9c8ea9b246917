package app.session;

import app.sdk.util.exception.SdkException;

/**
 * SDK의 명시적인 초기화를 제어하기 위한 클래스입니다.
 *
 * <p/>
 * 초기화는 어플리케이션의 생명주기당 한번만 가능합니다.
 */
public class SdkInitializer {
    /**
     * Volatile so getAdapter sees the value without taking the class lock.
     */
    public static volatile AppConfig adapter;

    /**
     * SDK 를 초기화합니다.
     * 이미 SDK가 초기화된 후에는 호출이 무시됩니다.
     *
     * @param appConfig 주입할 설정. null일 경우 exception 발생합니다.
     */
    public synchronized static void initialize(AppConfig appConfig) {
        // Only the first successful call counts; later calls return before appConfig is even
        // checked.
        if (adapter != null) {
            return;
        }
        if (appConfig == null) {
            throw new SdkException(SdkException.ErrorType.MISS_CONFIGURATION, "adapter is null");
        }
        Session.initialize(
                appConfig.getApplicationConfig().getApplicationContext(),
                appConfig.getSessionConfig().getSessionType(),
                appConfig.getSessionConfig().getServiceTypes()
        );
        adapter = appConfig;
    }

    public static AppConfig getAdapter() {
        return adapter;
    }
}
