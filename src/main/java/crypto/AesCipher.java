/*
 * Holds no state: the same timestamp and JSON always give the same Base64 output.
 */
package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 发票门户请求参数加密：AES/CBC/PKCS5Padding。
 * 密钥 = SHA-256(SECRET 的 UTF-8 字节) 的前 16 字节；
 * 向量 = MD5(时间戳的 UTF-8 字节)（16 字节），时间戳与密文一同明文发送；
 * 输出 = 密文的 Base64（不换行）。
 */
public class AesCipher {
    public static final String SECRET = "YOUR_PORTAL_SECRET";

    public String encrypt(String timestamp, String json) {
        try {
            // SHA-256 gives 32 bytes, cut here to 16, so the cipher is AES-128.
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                    .digest(SECRET.getBytes(StandardCharsets.UTF_8)), 16);
            // MD5's 16-byte digest is exactly the AES block size that CBC needs for its vector.
            byte[] iv = MessageDigest.getInstance("MD5").digest(timestamp.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            // PKCS5 padding rounds up to the next 16 bytes, so 20 bytes of JSON become 32 bytes of
            // ciphertext and 44 Base64 characters.
            return Base64.encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
