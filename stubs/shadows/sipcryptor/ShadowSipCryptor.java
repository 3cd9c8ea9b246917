package sipcryptor;

import com.lorvatix.mobile.hke.sipcryptor.JniResult;
import com.lorvatix.mobile.hke.sipcryptor.SipCryptor;
import com.lorvatix.mobile.hke.sipedit.ErrorCode;

import hkeserver.PinScheme;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for SipCryptor's natives (libraries cfcaMLog, smkernel, HKESipCryptor): one input per
 * handle, kept here and never in Java fields of the cryptor. A typed character reaches it masked
 * (getMappedValue / insertMappedValue, with a mask per input); the input leaves it only encrypted
 * by {@link PinScheme} for the server random given, under the input's client key (made with the
 * input, and anew when it is cleared). A cryptor made from a parcel shares its handle's input.
 */
@Implements(value = SipCryptor.class, isInAndroidSdk = false)
public class ShadowSipCryptor {

    private static final Map<Long, Input> INPUTS = new ConcurrentHashMap<>();
    private static final AtomicLong HANDLES = new AtomicLong();
    private static final SecureRandom RANDOM = new SecureRandom();

    @RealObject
    SipCryptor real;

    private static final class Input {
        final StringBuilder chars = new StringBuilder();
        final long mask = RANDOM.nextLong();
        byte[] clientKey = PinScheme.newClientKey();
        String serverRandom;
    }

    private Input input() {
        return INPUTS.get(real.handle);
    }

    @Implementation
    protected int initializeSIPHandleInner() {
        real.handle = HANDLES.incrementAndGet();
        INPUTS.put(real.handle, new Input());
        return 0;
    }

    @Implementation
    protected int uninitializeSIPHadleInner() {
        INPUTS.remove(real.handle);
        return 0;
    }

    @Implementation
    protected int setServerRandomInner(String serverRandom) {
        if (serverRandom == null || serverRandom.isEmpty()) {
            return ErrorCode.HKESIPKIT_ERROR_SERVER_RANDOM_IS_EMPTY;
        }
        if (!PinScheme.isServerRandom(serverRandom)) {
            return ErrorCode.HKESIPKIT_ERROR_SERVER_RANDOM_INVALID;
        }
        input().serverRandom = serverRandom;
        return 0;
    }

    @Implementation
    protected long getMappedValueInner(char ch) {
        return ch ^ input().mask;
    }

    @Implementation
    protected int insertMappedValueInner(long mappedValue) {
        Input input = input();
        long ch = mappedValue ^ input.mask;
        if (ch < 0 || ch > Character.MAX_VALUE) {
            return ErrorCode.HKESIPKIT_ERROR_INVALID_MAPPED_CHARACTER;
        }
        input.chars.append((char) ch);
        return 0;
    }

    @Implementation
    protected int deleteCharacterInner() {
        StringBuilder chars = input().chars;
        if (chars.length() == 0) {
            return ErrorCode.HKESIPKIT_ERROR_INPUT_VALUE_IS_EMPTY;
        }
        chars.setLength(chars.length() - 1);
        return 0;
    }

    @Implementation
    protected int clearAllCharactersInner() {
        Input input = input();
        input.chars.setLength(0);
        input.clientKey = PinScheme.newClientKey();
        return 0;
    }

    @Implementation
    protected int setKeyAlgTypeInner(int algType) {
        return algType == 0 || algType == 1 ? 0 : ErrorCode.HKESIPKIT_ERROR_ALG_TYPE_INVALID;
    }

    /**
     * Type 1 (SipEditText.OUTPUT_VALUE_HASH) encrypts the PIN's SHA-256, type 2 (ORIGINAL) the PIN.
     */
    @Implementation
    protected JniResult<String> getEncryptedValueInner(int outputValueType) {
        Input input = input();
        if (outputValueType != 1 && outputValueType != 2) {
            return new JniResult<>(ErrorCode.HKESIPKIT_ERROR_INVALID_OUTPUT_VALUE_TYPE, null);
        }
        if (input.chars.length() == 0) {
            return new JniResult<>(ErrorCode.HKESIPKIT_ERROR_INPUT_VALUE_IS_EMPTY, null);
        }
        if (input.serverRandom == null) {
            return new JniResult<>(ErrorCode.HKESIPKIT_ERROR_SERVER_RANDOM_IS_EMPTY, null);
        }
        try {
            return new JniResult<>(0, PinScheme.encryptValue(input.clientKey, input.serverRandom,
                    input.chars.toString(), outputValueType == 1));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected JniResult<String> getEncryptedClientRandomInner() {
        try {
            return new JniResult<>(0, PinScheme.encryptClientKey(input().clientKey));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected boolean checkInputValueMatchInner(SipCryptor another) {
        return input().chars.toString().equals(INPUTS.get(another.handle).chars.toString());
    }

    /**
     * {length, digits, lower-case letters, upper-case letters, other characters} of the input.
     */
    @Implementation
    protected int[] getCipherAttributes() {
        String chars = input().chars.toString();
        int[] attributes = {chars.length(), 0, 0, 0, 0};
        for (char ch : chars.toCharArray()) {
            attributes[ch >= '0' && ch <= '9' ? 1 : ch >= 'a' && ch <= 'z' ? 2 : ch >= 'A' && ch <= 'Z' ? 3 : 4]++;
        }
        return attributes;
    }
}
