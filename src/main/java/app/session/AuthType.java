/*
 * Token types whose string form is the constant name in lowercase.
 */
package app.session;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 토큰 유형을 정의합니다.
 */
public enum AuthType {
    INDIVIDUAL,
    PROJECT;

    @Override
    public String toString() {
        return super.toString().toLowerCase(Locale.US);
    }
    /**
     * Filled once by the static block, so byName.get("project") returns PROJECT, while "PROJECT"
     * returns null.
     */
    public static final Map<String, AuthType> byName = new HashMap<String, AuthType>();

    static {
        for (AuthType t : values()) {
            byName.put(t.toString(), t);
        }
    }
}
