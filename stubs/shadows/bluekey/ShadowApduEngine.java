package bluekey;

import static bluekey.KeyProtocol.*;

import com.lorvatix.mobile.ulantoolkit.apdu.ApduEngine;
import com.lorvatix.mobile.ulantoolkit.common.JniResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for ApduEngine's natives (libraries cfcaMLog, smkernel, BLEKey): each command's start
 * queues its request frames ({@link KeyProtocol}); each reply fed to received() is gathered until
 * whole, then getState() says 3 (still gathering), 2 (getNextApdu has the next frame: a further
 * part, step or GET RESPONSE) or 1 (getApduResult has the data, or the key's status as code
 * 0x20860000 | SW).
 */
@Implements(value = ApduEngine.class, isInAndroidSdk = false)
public class ShadowApduEngine {
    private static final int SUCCESS = 1;
    private static final int PENDING = 2;
    private static final int IDLE = 3;

    private final Deque<byte[]> frames = new ArrayDeque<>();
    private final ByteArrayOutputStream reply = new ByteArrayOutputStream();
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();
    private int state = IDLE;
    private JniResult<byte[]> result;
    private KeyPair ephemeral;
    private SecretKeySpec session;

    @Implementation
    protected void initialize(String environment) {
        reset();
    }

    @Implementation
    protected int reset() {
        frames.clear();
        reply.reset();
        data.reset();
        state = IDLE;
        ephemeral = null;
        return 0;
    }

    @Implementation
    protected int getState() {
        return state;
    }

    @Implementation
    protected int received(byte[] recvData) {
        reply.write(recvData, 0, recvData.length);
        byte[] bytes = reply.toByteArray();
        int length = bytes.length < 2 ? -1 : (bytes[0] & 0xFF) << 8 | bytes[1] & 0xFF;
        if (length < 2 || bytes.length < 2 + length) {
            state = IDLE;
            return 0;
        }
        // Whole: what follows the frame (padding of an OTG report) is dropped.
        reply.reset();
        data.write(bytes, 2, length - 2);
        int sw = (bytes[length] & 0xFF) << 8 | bytes[length + 1] & 0xFF;
        if ((sw & 0xFF00) == SW_MORE) {
            frames.addFirst(frame(CLA, INS_GET_RESPONSE, 0, 0, new byte[0], 0, 0));
            state = PENDING;
        } else if (sw != SW_OK) {
            finish(new JniResult<>(0x20860000 | sw, null));
        } else if (!frames.isEmpty()) {
            data.reset();
            state = PENDING;
        } else if (ephemeral != null) {
            try {
                session = sessionKey(ephemeral, data.toByteArray());
                ephemeral = null;
                finish(new JniResult<>(0, new byte[0]));
            } catch (IllegalArgumentException e) {
                finish(new JniResult<>(0x20860000 | SW_WRONG_DATA, null));
            }
        } else {
            finish(new JniResult<>(0, data.toByteArray()));
        }
        return 0;
    }

    private void finish(JniResult<byte[]> answer) {
        result = answer;
        frames.clear();
        data.reset();
        state = SUCCESS;
    }

    @Implementation
    protected int fetchCert(int certType, int certUsage) {
        return begin(INS_CERT, certType, certUsage, new byte[0]);
    }

    @Implementation
    protected int modifyPin(String oldPin, String newPin) {
        byte[] blocks = Arrays.copyOf(pinBlock(session, oldPin), 32);
        System.arraycopy(pinBlock(session, newPin), 0, blocks, 16, 16);
        return begin(INS_CHANGE_PIN, 0, 0, blocks);
    }

    @Implementation
    protected int signContent(byte[] input, int certTypeValue, int signFormatValue, int signHashValue,
                              boolean contentFlag, String pin) {
        begin(INS_VERIFY, 0, 0, pinBlock(session, pin));
        return queue(INS_SIGN, certTypeValue, signHashValue << 4 | signFormatValue << 1 | (contentFlag ? 1 : 0), input);
    }

    @Implementation
    protected int signExternHash(byte[] input, int certTypeValue, int signFormatValue, int signHashValue, String pin) {
        begin(INS_VERIFY, 0, 0, pinBlock(session, pin));
        return queue(INS_SIGN_HASH, certTypeValue, signHashValue << 4 | signFormatValue << 1, input);
    }

    @Implementation
    protected int encryptTransmit() {
        reset();
        ephemeral = ephemeral();
        return queue(INS_OPEN, 0, 0, ephemeral.getPublic().getEncoded());
    }

    @Implementation
    protected int fetchSeal(int sealTypeValue) {
        return begin(INS_SEAL, sealTypeValue, 0, new byte[0]);
    }

    @Implementation
    protected int decryptEnvelope(byte[] envelopeData, int certTypeValue, String pin) {
        begin(INS_VERIFY, 0, 0, pinBlock(session, pin));
        return queue(INS_DECRYPT, certTypeValue, 0, envelopeData);
    }

    @Implementation
    protected byte[] getNextApdu() {
        return frames.poll();
    }

    @Implementation
    protected JniResult<byte[]> getApduResult() {
        return result;
    }

    @Implementation
    protected String getErrorMessage(int code) {
        int sw = code & 0xFFFF;
        if (code == SUCCESS) {
            return "success";
        } else if ((sw & 0xFFF0) == SW_PIN_WRONG) {
            return "PIN is wrong, " + (sw & 0x0F) + " tries left";
        }
        switch (sw) {
            case SW_BLOCKED: return "PIN is blocked";
            case SW_SECURITY: return "security status not satisfied";
            case SW_WRONG_DATA: return "wrong data";
            case SW_NOT_SUPPORTED: return "not supported by the key";
            case SW_NOT_FOUND: return "no such key or certificate";
            default: return String.format("key status %04X", sw);
        }
    }

    /** Starts a command afresh with its first step. */
    private int begin(int ins, int p1, int p2, byte[] input) {
        reset();
        return queue(ins, p1, p2, input);
    }

    /** Adds a step: its data in parts of at most MAX_DATA bytes. */
    private int queue(int ins, int p1, int p2, byte[] input) {
        int offset = 0;
        do {
            int length = Math.min(MAX_DATA, input.length - offset);
            boolean last = offset + length == input.length;
            frames.add(frame(last ? CLA : CLA_CHAIN, ins, p1, p2, input, offset, length));
            offset += length;
        } while (offset < input.length);
        return 0;
    }

    private static byte[] frame(int cla, int ins, int p1, int p2, byte[] input, int offset, int length) {
        byte[] frame = new byte[6 + length];
        frame[0] = (byte) cla;
        frame[1] = (byte) ins;
        frame[2] = (byte) p1;
        frame[3] = (byte) p2;
        frame[4] = (byte) (length >> 8);
        frame[5] = (byte) length;
        System.arraycopy(input, offset, frame, 6, length);
        return frame;
    }
}
