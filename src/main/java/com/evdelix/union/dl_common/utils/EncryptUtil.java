/*
 * Provides AES/CBC encryption and decryption of strings to and from Base64, plus MD5 and SHA-256
 * hex digests. The AES helpers build a key and IV from the class constants on every call and
 * report failure by returning null. Hashing goes through a shared Hash instance whose bytesToHex
 * turns digests into lowercase hex.
 */
package com.evdelix.union.dl_common.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {
    private static Hash hash = new Hash();
    private static Crypt crypt = new Crypt();
    private static final String AES_KEY = "AES_KEY_16_BYTES";
    private static final String IV = "AES_IV_16_BYTES_";

    /**
     * Returns an empty string for empty input but null when encryption throws, so callers have to
     * handle both.
     */
    public static String aesEncrypt(String content) {
        if (TextUtils.isEmpty(AES_KEY) || TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            // AES requires a key of 16, 24 or 32 bytes. If the constant's byte length does not
            // match, init throws and the method returns null.
            byte[] raw = AES_KEY.getBytes();

            //1：构造AES密钥
            SecretKeySpec key = new SecretKeySpec(raw, "AES");
            //2：创建AES/CBC密码器
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // CBC needs a 16-byte IV, and the same IV is used for every message, so equal
            // plaintexts produce equal ciphertexts.
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            //3：初始化密码器
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            //4：获取加密内容的字节数组(这里要设置为utf-8)不然内容中如果有中文和英文混合中文就会解密为乱码
            byte[] byteEncode = content.getBytes("utf-8");
            //5：根据密码器的初始化方式加密
            byte[] byteAES = cipher.doFinal(byteEncode);
            //6：将加密后的数据转换为Base64字符串
            return Base64.encodeToString(byteAES, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * AES解密
     * @param content Base64编码的密文
     */
    public static String aesDecrypt(String content) {

        try {
            byte[] raw = AES_KEY.getBytes();
            //1：构造AES密钥
            SecretKeySpec key = new SecretKeySpec(raw, "AES");
            //2：创建AES/CBC密码器
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            //3：初始化密码器
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            //4：将加密并编码后的内容解码成字节数组
            byte[] byteContent = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
            // Decodes with the platform default charset, while aesEncrypt encodes with UTF-8.
            return new String(byteContent);
        } catch (Exception e) {
            System.out.println(e.toString());
            return null;
        }
    }

    public static String md5(String message) {
        return hash.md5(message);
    }

    public static String sha256(String message) {
        return hash.sha256(message);
    }

    /**
     * Digests are computed over the UTF-8 bytes of the message and returned as lowercase hex: 32
     * characters for MD5 and 64 for SHA-256.
     */
    private static class Hash {
        public String md5(String message) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.reset();
                // Only the two checked exceptions are caught, so a null message throws out of the
                // method rather than returning null.
                byte[] digest = md.digest(message.getBytes("UTF-8"));
                return bytesToHex(digest);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return null;
        }

        public String sha256(String message) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                md.reset();
                byte[] digest = md.digest(message.getBytes("UTF-8"));
                return bytesToHex(digest);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return null;
        }

        private final static char[] hexArray = "0123456789abcdef".toCharArray();
        /**
         * Each byte fills two output chars: the high nibble first, then the low nibble.
         */
        public static String bytesToHex(byte[] bytes) {
            char[] hexChars = new char[bytes.length * 2];
            for ( int j = 0; j < bytes.length; j++ ) {
                // Masking with 0xFF undoes sign extension. Byte -1 becomes 255 and maps to "ff",
                // while without the mask, -1 >>> 4 would give an index far outside the 16-entry
                // table.
                int v = bytes[j] & 0xFF;
                hexChars[j * 2] = hexArray[v >>> 4];
                hexChars[j * 2 + 1] = hexArray[v & 0x0F];
            }
            return new String(hexChars);
        }
    }

    private static class Crypt {
       final String ALGORITHM = "RSA";
        public PublicKey loadPublicKey(String data) {
            return null;
        }

        public byte[] encrypt(String data, PublicKey publicKey) {
            byte[] result = null;
            try {
                Cipher cipher = Cipher.getInstance(ALGORITHM);
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                result = cipher.doFinal(data.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }


        public byte[] sign(String data, PublicKey publicKey) {
            return new byte[0];
        }
    }
}
