package app.session;

import android.content.Context;

/**
 * SDK 가 실행되는 Application의 정보를 제공합니다.
 */
public interface ApplicationConfig {
    /**
     * SDK가 실행되는 실행 컨텍스트.
     * @return SDK가 실행되는 실행 컨텍스트.
     */
    Context getApplicationContext();
}
