/*
 * Hashes text to a SHA-256 digest and writes the digest as lower-case hex, two characters per
 * byte.
 */
package app.ui.layout;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * OPPO push auth sign: the SHA-256 of the text (app key + timestamp + master secret), lower-case hex.
 */
public class SignUtil {

    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes a negative byte print as its unsigned value, and %02x
                // pads to two digits. For example, -1 gives "ff" and 5 gives "05", so the result
                // is always 64 characters long.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run. It
            // is turned into an unchecked exception so that callers need no catch.
            throw new IllegalStateException(e);
        }
    }
}
