/*
 * Provides static string encryption and hashing helpers. The first AES form uses CBC mode with the
 * class's fixed key and IV and returns unwrapped Base64. The second uses ECB mode with a key the
 * caller supplies and returns lowercase hex. The MD5 and SHA-256 digests come back as lowercase
 * hex. aesEncrypt and aesDecrypt are inverses only because they share key, IV, mode and padding.
 * Crypto failures are printed and returned as null instead of being thrown.
 */
package com.evdelix.union.dl_common.common;

import android.text.TextUtils;
import android.util.Base64;

import com.evdelix.union.dl_common.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * aes/rsa/md5/sha256 加密解密
 * 相关参数配置
 */
public class EncryptUtil {


    /**
     * One shared digest helper; it keeps no per-call state, since every call creates its own
     * MessageDigest.
     */
    private static Hash hash = new Hash();
    private static Crypt crypt = new Crypt();

    /**
     * Turned into bytes with the default charset; that byte length must be 16, 24 or 32 or
     * cipher.init throws, which the callers turn into null.
     */
    private static final String AES_KEY = "YOUR_AES_KEY_16B";
    /**
     * CBC initialization vector shared by aesEncrypt and aesDecrypt; its bytes must number exactly
     * 16 (one AES block), and changing it makes earlier ciphertexts undecryptable.
     */
    private static final String IV = "1aefaf215285347a";

    /**
     * aes加密接口
     *
     * @param content
     * @return
     */
    public static String aesEncrypt(String content) {
        // Null or empty content returns "" rather than null, so null from this method always means
        // the cipher step failed.
        if (TextUtils.isEmpty(AES_KEY) || TextUtils.isEmpty(content)) return "";
        try {
            byte[] key = AES_KEY.getBytes();
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            // PKCS7 padding always fills up to the next 16-byte block, e.g. 5 UTF-8 bytes give 16
            // cipher bytes, which encode to 24 Base64 characters.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(IV.getBytes()));
            byte[] encode = cipher.doFinal(content.getBytes("utf-8"));
            // NO_WRAP leaves out line breaks and the trailing newline, matching the NO_WRAP decode
            // in aesDecrypt.
            return Base64.encodeToString(encode, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 应用aes加密接口
     *
     * @param content
     * @return
     */
    public static String applistAesEncrypt(String content, String aesKey) {
        // The key here comes from the caller, and empty key or content gives "" before any cipher
        // work.
        if (TextUtils.isEmpty(aesKey) || TextUtils.isEmpty(content)) return "";
        try {
            byte[] key = aesKey.getBytes();
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            // ECB takes no IV, so init gets only the key; the same key-length rule applies.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte[] encode = cipher.doFinal(content.getBytes("utf-8"));
            LogUtil.d("应用:" + encode.toString());
            // parseByte2HexStr produces uppercase, so it is lowercased here; the result has two
            // characters per byte, e.g. 16 cipher bytes give 32 characters.
            String hex = parseByte2HexStr(encode).toLowerCase();
            LogUtil.d("应用：s=" + hex);
            return hex;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * aes解密接口
     *
     * @param content
     * @return
     */
    public static String aesDecrypt(String content) {
        // There is no empty check here: null, invalid Base64, or ciphertext whose padding fails to
        // verify all end in the catch and return null.
        try {
            byte[] key = AES_KEY.getBytes();
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(IV.getBytes()));
            byte[] decode = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
            // Decodes with the default charset, which on Android is UTF-8, matching the UTF-8
            // bytes aesEncrypt encrypted.
            return new String(decode);
        } catch (Exception e) {
            System.out.println(e.toString());
            return null;
        }
    }

    /**
     * Masking with 0xFF keeps negative bytes positive, and single digits get a leading zero, e.g.
     * (byte)-1 gives "FF" and 10 gives "0A"; an empty array gives "".
     */
    public static String parseByte2HexStr(byte[] buf) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();

    }


    /**
     * Digest helpers that hash the UTF-8 bytes of the input and return the whole digest as
     * lowercase hex: 32 characters for MD5, 64 for SHA-256. Content must be non-null, because the
     * NullPointerException from getBytes is not caught by either catch.
     */
    private static class Hash {

        private static final char[] hexArray = "0123456789abcdef".toCharArray();


        public String md5(String content) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.reset();
                digest.update(content.getBytes("UTF-8"));
                return bytesToHex(digest.digest());
            } catch (NoSuchAlgorithmException  e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }

        public String sha256(String content) {
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                digest.reset();
                digest.update(content.getBytes("UTF-8"));
                return bytesToHex(digest.digest());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Writes the high nibble and then the low nibble of each byte into a char array of twice
         * the length, e.g. 0xA7 gives 'a' then '7'.
         */
        public static String bytesToHex(byte[] bytes) {
            char[] hexChars = new char[bytes.length * 2];
            for (int j = 0; j < bytes.length; j++) {
                int v = bytes[j] & 0xFF;
                hexChars[j * 2] = hexArray[v >>> 4];
                hexChars[j * 2 + 1] = hexArray[v & 0x0F];
            }
            return new String(hexChars);
        }

    }

    /**
     * Encrypts a string's default-charset bytes with RSA under the given public key, using the
     * provider's default mode and padding, and returns the raw cipher bytes or null on any
     * failure.
     */
    private static class Crypt {

        final String ALGORITHM = "RSA";

        /*加解密相关*/

        //公钥
        public PublicKey loadPublicKey(String publicKey) {
            return null;
        }

        //数据加密
        //rsa不适合大数据的加密
        public byte[] encrypt(String content, PublicKey publicKey) {
            try {
                Cipher cipher = Cipher.getInstance(ALGORITHM);
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                return cipher.doFinal(content.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        //创建签名
        public byte[] sign(String content, PublicKey privateKey) {
            return new byte[0];
        }
    }


    /**
     * Prints the MD5 of a fixed sample parameter string as a manual check; it needs only
     * java.security, not an Android runtime.
     */
    public static   void main(String[] args) {
        System.out.println(md5("channel_platform={\"ad_id\":\"evdelix_default\"}&device={\"android_imei\":\"<unknown>\",\"imsi\":\"<unknown>\",\"is_root\":0,\"mac\":\"<unknown>\",\"ios_idfa\":\"\",\"device_name\":\"Xiaomi MI 8\",\"screen_height\":\"<unknown>\",\"cpu_type\":\"armeabi-v7a\",\"model\":\"MI 8\",\"brand\":\"Xiaomi\",\"user_agent\":\"<unknown>\",\"oaid\":\"<unknown>\",\"virtual_code\":\"<unknown>\",\"screen_width\":\"<unknown>\",\"os_ver\":\"29\",\"device_id\":\"<unknown>\",\"battery_level\":\"<unknown>\",\"net_type\":\"<unknown>\",\"android_adv_id\":\"\",\"orientation_sensor\":null,\"screen_brightness\":\"<unknown>\",\"inner_ip\":\"<unknown>\",\"wifi_name\":\"<unknown ssid>\",\"bluetooth\":\"\",\"os_type\":\"android\",\"package_name\":\"com.mxlm.ttqy.toutiao\",\"android_id\":\"<unknown>\",\"sdk_ver\":\"9.601\"}&game={\"game_name\":\"冒险联盟\",\"game_ver\":\"1.1.2.20\",\"game_id\":\"YOUR_GAME_ID\"}&other=\"other\":{\"client_ts\":1586860147,\"client_time_zone\":\"GMT+08:00\"}YOUR_APP_KEY"));
    }

    /**
     * Delegates to the shared Hash, giving lowercase hex or null on failure.
     */
    public static String md5(String content) {
        return hash.md5(content);
    }

    /**
     * Same delegation as md5, giving 64 lowercase hex characters.
     */
    public static String sha256(String content) {
        return hash.sha256(content);
    }


}
