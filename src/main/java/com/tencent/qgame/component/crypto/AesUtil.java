/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, turning text into UTF-8
 * bytes and ciphertext into Android Base64 text. Each call builds its own Cipher, so calls share
 * only the IV and KEY constants and need no set-up order. The two-argument overloads use the
 * caller's key and the one-argument ones use KEY, so text decrypts only with the key bytes it was
 * encrypted with. Caught crypto failures are logged and returned as an empty string.
 */
package com.tencent.qgame.component.crypto;

import android.util.Base64;

import com.tencent.qgame.component.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    private static final String TAG = "AESUtil";

    /**
     * Every method uses this as the CBC IV, and it must give exactly 16 bytes, the AES block size,
     * or init fails and the method returns empty.
     */
    private static final String IV = "dev_team_two_prj";
    /**
     * Its bytes must number 16, 24 or 32 to form an AES key, and any other length makes init throw
     * InvalidKeyException.
     */
    private static final String KEY = "YOUR_32_BYTE_AES_KEY_PLACEHOLDER";
    public static final String CHARSET = "utf-8";


    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps a negative byte into 0 to 255, so -1 gives "FF", and a lone
            // digit such as "a" for 10 is padded to "0A".
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append("0");
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    private static byte[] hexToBytes(String hexString) {
        // Reads two characters per byte, so an odd trailing character is dropped, and
        // Integer.valueOf("FF", 16) is 255, which byteValue narrows to -1.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }

    /**
     * 加密:结果以Base64 编码返回，失败时返回空字符串
     */
    public static String encrypt(String content, String key) {
        String result = "";
        try {
            IvParameterSpec zeroIv = new IvParameterSpec(IV.getBytes());
            // getBytes uses the default charset, and a null key or content throws
            // NullPointerException, which no clause here catches.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, zeroIv);
            // PKCS5 padding always adds 1 to 16 bytes, so 5 bytes of text give 16 bytes of
            // ciphertext and 16 bytes give 32.
            byte[] encryptedData = cipher.doFinal(content.getBytes(CHARSET));
            // DEFAULT wraps long output and ends with a newline, and decrypt decodes with the same
            // flag.
            result = Base64.encodeToString(encryptedData, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | UnsupportedEncodingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            Logger.e(TAG, "encrypt error:" + e.getMessage());
        }
        return result;
    }


    /**
     * 加密:使用默认密钥，结果以Base64 编码返回，失败时返回空字符串
     */
    public static String encrypt(String content) {
        String result = "";
        try {
            IvParameterSpec zeroIv = new IvParameterSpec(IV.getBytes());
            SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, zeroIv);
            byte[] encryptedData = cipher.doFinal(content.getBytes(CHARSET));
            result = Base64.encodeToString(encryptedData, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | UnsupportedEncodingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            Logger.e(TAG, "encrypt error:" + e.getMessage());
        }
        return result;
    }

    /**
     * 解密:输入为Base64 编码的密文，失败时返回空字符串
     */
    public static String decrypt(String content, String key) {
        String result = "";
        try {
            // Malformed Base64 makes decode throw IllegalArgumentException, which is why this
            // catch, unlike encrypt's, lists it.
            byte[] encrypted2 = Base64.decode(content, Base64.DEFAULT);
            IvParameterSpec zeroIv = new IvParameterSpec(IV.getBytes());
            SecretKeySpec keySpec1 = new SecretKeySpec(key.getBytes(), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec1, zeroIv);
            // A wrong key or altered data can fail here with BadPaddingException, and a length
            // that is not a multiple of 16 fails with IllegalBlockSizeException.
            byte[] encryptedData2 = cipher.doFinal(encrypted2);
            // An empty plaintext also yields "", so an empty result does not prove failure.
            result = new String(encryptedData2, CHARSET);
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | UnsupportedEncodingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | NoSuchPaddingException | IllegalArgumentException e) {
            e.printStackTrace();
            Logger.e(TAG, "decrypt error:" + e.getMessage());
        }
        return result;
    }


    /**
     * 解密:使用默认密钥，输入为Base64 编码的密文，失败时返回空字符串
     */
    public static String decrypt(String content) {
        String result = "";
        try {
            byte[] encrypted2 = Base64.decode(content, Base64.DEFAULT);
            IvParameterSpec zeroIv = new IvParameterSpec(IV.getBytes());
            SecretKeySpec keySpec1 = new SecretKeySpec(KEY.getBytes(), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec1, zeroIv);
            byte[] encryptedData2 = cipher.doFinal(encrypted2);
            result = new String(encryptedData2, CHARSET);
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | UnsupportedEncodingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | NoSuchPaddingException | IllegalArgumentException e) {
            e.printStackTrace();
            Logger.e(TAG, "decrypt error:" + e.getMessage());
        }
        return result;
    }


}
