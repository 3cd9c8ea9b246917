package bluekey;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.SecretKeySpec;

/**
 * The protocol between the toolkit's native engine (its stand-in: {@link ShadowApduEngine}) and the
 * key ({@link BlueKey}). Only the framing below the engine is fixed by the toolkit's Java code; the
 * rest is this stand-in's own.
 *
 * <p>Request frame: CLA INS P1 P2, the data's length (2 bytes, big-endian), the data (at most
 * {@link #MAX_DATA} bytes, so a frame is 6 to 166 bytes: BleConnection sends the 6-byte head, then
 * 20-byte packets). Longer data goes in parts, CLA {@link #CLA_CHAIN} on each but the last
 * ({@link #CLA}). The close frame B0 F2 00 00 00 00 gets no answer.
 *
 * <p>Reply frame: its length (2 bytes), the data (at most {@link #MAX_REPLY} bytes, so a reply fits
 * one 147-byte OTG report), then the status word SW1 SW2: 9000, or 6100 when more data waits for
 * a GET RESPONSE (INS C0), or an error: 63Cx wrong PIN with x tries left, 6983 PIN blocked, 6982 no
 * session or PIN not verified, 6A80 wrong data, 6A81 not supported, 6A88 no such key.
 *
 * <p>Commands: OPEN (50, the app's EC P-256 public key; answers the key's: both take the first 16
 * bytes of SHA-256 over the ECDH secret as the session's AES key), VERIFY (20, PIN block), CHANGE PIN
 * (24, old and new PIN blocks), CERT (CA, P1 cert type, P2 usage), SIGN (2A content / 2B hash, P1
 * cert type, P2 hash << 4 | format << 1 | transaction), DECRYPT (2E, P1 cert type, the CMS
 * envelope), SEAL (B0). A PIN block is the PIN padded with FF to 16 bytes, AES/ECB under the
 * session key. A verified PIN allows one SIGN or DECRYPT.
 */
final class KeyProtocol {
    static final int MAX_DATA = 160;
    static final int MAX_REPLY = 128;
    static final int CLA = 0x80;
    static final int CLA_CHAIN = 0x90;
    static final int INS_OPEN = 0x50;
    static final int INS_VERIFY = 0x20;
    static final int INS_CHANGE_PIN = 0x24;
    static final int INS_CERT = 0xCA;
    static final int INS_SIGN = 0x2A;
    static final int INS_SIGN_HASH = 0x2B;
    static final int INS_DECRYPT = 0x2E;
    static final int INS_SEAL = 0xB0;
    static final int INS_GET_RESPONSE = 0xC0;
    static final int SW_OK = 0x9000;
    static final int SW_MORE = 0x6100;
    static final int SW_PIN_WRONG = 0x63C0;
    static final int SW_SECURITY = 0x6982;
    static final int SW_BLOCKED = 0x6983;
    static final int SW_WRONG_DATA = 0x6A80;
    static final int SW_NOT_SUPPORTED = 0x6A81;
    static final int SW_NOT_FOUND = 0x6A88;
    /** Digest names by the toolkit's SignHash values (1 is SM3, which the key lacks). */
    static final String[] HASHES = {"SHA1", null, "SHA256", null, "SHA512", "MD5"};

    private KeyProtocol() {
    }

    static KeyPair ephemeral() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Throws IllegalArgumentException when the peer's key is not one. */
    static SecretKeySpec sessionKey(KeyPair own, byte[] peer) {
        try {
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
            agreement.init(own.getPrivate());
            agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(peer)), true);
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
            return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static byte[] pinBlock(SecretKeySpec key, String pin) {
        byte[] block = new byte[16];
        Arrays.fill(block, (byte) 0xFF);
        byte[] digits = pin.getBytes();
        System.arraycopy(digits, 0, block, 0, Math.min(digits.length, 16));
        return aes(Cipher.ENCRYPT_MODE, key, block, 0);
    }

    static String pin(SecretKeySpec key, byte[] block, int offset) {
        byte[] plain = aes(Cipher.DECRYPT_MODE, key, block, offset);
        int length = 0;
        while (length < 16 && plain[length] != (byte) 0xFF) {
            length++;
        }
        return new String(plain, 0, length);
    }

    private static byte[] aes(int mode, SecretKeySpec key, byte[] block, int offset) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, key);
            return cipher.doFinal(block, offset, 16);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
