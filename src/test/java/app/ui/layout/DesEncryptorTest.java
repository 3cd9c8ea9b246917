/*
 * Decrypts DesEncryptor.encrypt's Base64 output on its own terms, using DES in CBC mode with PKCS5
 * padding. It then checks that the plaintext places one digit after every original character and
 * that removing the digits gives back the input.
 */
package app.ui.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

@RunWith(RobolectricTestRunner.class)
public class DesEncryptorTest {
    @Test
    public void encryptionDecryptsBackToTheTextWithADigitAfterEachCharacter() throws Exception {
        String sealed = DesEncryptor.encrypt("证书PIN 1234");
        // with the key and IV DesEncryptor names
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // DESKeySpec reads eight bytes, so only the first eight characters of the key string form
        // the key.
        cipher.init(Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("DES_KEY_PLACEHOLDER".substring(0, 8).getBytes(StandardCharsets.UTF_8))),
                new IvParameterSpec(new byte[]{7, 6, 5, 4, 3, 2, 1, 0}));
        String padded = new String(cipher.doFinal(Base64.decode(sealed, Base64.DEFAULT)), StandardCharsets.UTF_8);
        StringBuilder text = new StringBuilder();
        // Even indexes hold the original characters and odd ones the digits, so "证书PIN 1234" (10
        // chars) becomes 20. An odd length would make charAt(i + 1) throw.
        for (int i = 0; i < padded.length(); i += 2) {
            text.append(padded.charAt(i));
            assertTrue(Character.isDigit(padded.charAt(i + 1)));
        }
        assertEquals("证书PIN 1234", text.toString());
    }
}
