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
        String emptyString="";
        for (int i=0;i<secretMessage.length();i++) {
            emptyString += secretMessage.charAt(i);
            emptyString += String.valueOf(random.nextInt(9));
        }

        try {
            String secretKey="DES_KEY_PLACEHOLDER".substring(0,8);
            byte[] iv = new byte[]{ 0x07, 0x06, 0x05, 0x04, 0x03, 0x02, 0x01, 0x00 }; /*向量*/
            byte[] bytesrc = emptyString.getBytes("UTF-8");/*加密内容*/
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");/*加密方式*/
            DESKeySpec desKeySpec = new DESKeySpec(secretKey.getBytes("UTF-8")); /*密钥*/
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec iv2 = new IvParameterSpec(iv);/*设置向量*/

            cipher.init(Cipher.ENCRYPT_MODE, key, iv2);
            byte[] retByte = cipher.doFinal(bytesrc);
            return Base64.encodeToString(retByte, Base64.DEFAULT);
        } catch (Exception e) {
            // fall back to the unencrypted padded text
        }
        return emptyString;

    }

}
