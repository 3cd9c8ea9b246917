/*
 * Service types, each carrying an integer code from 0 to 4 in declaration order.
 */
package app.session;

public enum ServiceType {
    KAKAO_TALK(0),
    KAKAO_STORY(1),
    KAKAO_ACCOUNT(2),
    KAKAO_TALK_EXCLUDE_NATIVE_LOGIN(3),
    KAKAO_LOGIN_ALL(4);

    public final int code;
    ServiceType(int code) {
        this.code = code;
    }
}
