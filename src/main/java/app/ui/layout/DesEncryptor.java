/*
 * Interleaves a random digit after every character of the input, then DES-encrypts the result in
 * CBC mode with PKCS5 padding and returns it as Base64.
 */
package app.ui.layout;

import android.util.Base64;

import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesEncryptor {

    public static String encrypt(String secretMessage) {
        Random  random=new Random();
        String padded="";
        // Each character is followed by a digit from 0 to 8 from nextInt(9), which doubles the
        // length: "ab" might become "a3b7". A receiver must drop every second character after
        // decrypting.
        for (int i=0;i<secretMessage.length();i++) {
            padded += secretMessage.charAt(i);
            padded += String.valueOf(random.nextInt(9));
        }

        try {
            // DES takes an 8-byte key, and DESKeySpec reads only the first 8 bytes of the array it
            // is given.
            String secretKey="DES_KEY_PLACEHOLDER".substring(0,8);
            byte[] iv = new byte[]{ 0x07, 0x06, 0x05, 0x04, 0x03, 0x02, 0x01, 0x00 }; /*向量*/
            byte[] bytesrc = padded.getBytes("UTF-8");/*加密内容*/
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");/*加密方式*/
            DESKeySpec desKeySpec = new DESKeySpec(secretKey.getBytes("UTF-8")); /*密钥*/
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(iv);/*设置向量*/

            cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
            byte[] retByte = cipher.doFinal(bytesrc);
            // Base64.DEFAULT inserts line breaks every 76 characters and ends with a newline,
            // unlike the NO_WRAP output used in Base64Util.
            return Base64.encodeToString(retByte, Base64.DEFAULT);
        } catch (Exception e) {
            // fall back to the unencrypted padded text
        }
        return padded;

    }

}
