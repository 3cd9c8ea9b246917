/*
 * Implements both ends of the PIN scheme with JDK crypto: encrypt seals the PIN under a fresh AES
 * key and wraps that key with an RSA key made once per JVM run, and digest reverses both steps, so
 * output can only be read back within the same run.
 */
package hkeserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the PIN encryption of the secure keyboard (the native SipCryptor) and the HKE
 * server's PIN decryption: the one scheme both stand-ins use.
 *
 * <pre>
 * Transport key: an RSA 2048 key pair of the HKE server, made once per run here; the keyboard
 *   holds its public half.
 * Server random R: issued by the server at authenticate (AuthenticateInfo.pinServerRandom),
 *   Base64 of 32 random bytes; the keyboard takes it with setServerRandom.
 * Keyboard, for the typed PIN p:
 *   k = 16 fresh random bytes (the client random), one per input
 *   v = SHA-256(UTF-8 p) in hash mode (the keyboard's default), else UTF-8 p
 *   encrypted value         = Base64(iv || AES/GCM/NoPadding(k, iv = 12 random bytes, AAD = UTF-8 R; v))
 *   encrypted client random = Base64(RSA/ECB/OAEPWithSHA-256AndMGF1Padding(transport public key; k))
 *   SipResult wraps the encrypted value as {"pwd":"value","ver":"version"}, with "hash":false
 *   added when v is the plain PIN.
 * Server, with the R it issued to the session:
 *   k = RSA-OAEP decrypt of the client random; v = AES-GCM decrypt (fails unless AAD is that R);
 *   PIN digest = v in hash mode, else SHA-256(v). The server keeps and compares digests only.
 * </pre>
 */
public final class PinScheme {

    private static final String WRAP = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
    private static final String SEAL = "AES/GCM/NoPadding";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static KeyPair transport;

    private PinScheme() {
    }

    private static synchronized KeyPair transport() throws GeneralSecurityException {
        if (transport == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            transport = generator.generateKeyPair();
        }
        return transport;
    }

    static byte[] random(int size) {
        byte[] bytes = new byte[size];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    public static String newServerRandom() {
        return Base64.getEncoder().encodeToString(random(32));
    }

    public static boolean isServerRandom(String serverRandom) {
        try {
            return serverRandom != null && Base64.getDecoder().decode(serverRandom).length == 32;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static byte[] newClientKey() {
        return random(16);
    }

    public static String encryptValue(byte[] clientKey, String serverRandom, String pin, boolean hash)
            throws GeneralSecurityException {
        byte[] value = pin.getBytes(StandardCharsets.UTF_8);
        if (hash) {
            value = MessageDigest.getInstance("SHA-256").digest(value);
        }
        byte[] iv = random(12);
        Cipher cipher = Cipher.getInstance(SEAL);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(clientKey, "AES"), new GCMParameterSpec(128, iv));
        cipher.updateAAD(serverRandom.getBytes(StandardCharsets.UTF_8));
        byte[] sealed = cipher.doFinal(value);
        return Base64.getEncoder().encodeToString(ByteBuffer.allocate(12 + sealed.length).put(iv).put(sealed).array());
    }

    public static String encryptClientKey(byte[] clientKey) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(WRAP);
        cipher.init(Cipher.ENCRYPT_MODE, transport().getPublic());
        return Base64.getEncoder().encodeToString(cipher.doFinal(clientKey));
    }

    /**
     * The keyboard's whole output for a PIN in hash mode, as SipResult holds it:
     * {encryptInput, encryptRandomNum}.
     */
    public static String[] encrypt(String pin, String serverRandom) throws GeneralSecurityException {
        byte[] clientKey = newClientKey();
        String value = encryptValue(clientKey, serverRandom, pin, true);
        return new String[]{"{\"pwd\":\"" + value + "\",\"ver\":\"5.2.0.2\"}", encryptClientKey(clientKey)};
    }

    /**
     * The server's side: the PIN digest from the keyboard's output, for the server random R the
     * session was given. Fails when the input was not made for R or is not of this scheme.
     */
    public static byte[] digest(String encryptInput, String encryptRandomNum, String serverRandom)
            throws GeneralSecurityException {
        try {
            JSONObject input = new JSONObject(encryptInput);
            Cipher unwrap = Cipher.getInstance(WRAP);
            unwrap.init(Cipher.DECRYPT_MODE, transport().getPrivate());
            byte[] clientKey = unwrap.doFinal(Base64.getDecoder().decode(encryptRandomNum));
            byte[] sealed = Base64.getDecoder().decode(input.getString("pwd"));
            Cipher cipher = Cipher.getInstance(SEAL);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(clientKey, "AES"), new GCMParameterSpec(128, sealed, 0, 12));
            cipher.updateAAD(serverRandom.getBytes(StandardCharsets.UTF_8));
            byte[] value = cipher.doFinal(sealed, 12, sealed.length - 12);
            return input.optBoolean("hash", true) ? value : MessageDigest.getInstance("SHA-256").digest(value);
        } catch (JSONException | IllegalArgumentException e) {
            throw new GeneralSecurityException("not an encrypted PIN", e);
        }
    }
}
