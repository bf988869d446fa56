/*
 * Protects request and response bodies with a hybrid scheme. A random 256-bit AES key is made
 * once, when the class is initialized, and kept in SESSION_KEY. Bodies are encrypted and decrypted
 * with that key in CTR mode. The key itself is sealed with a fixed Tink ECIES public keyset. The
 * nested AES and ECIES classes do the cipher work, and the outer class binds them to the shared
 * session key and adds hex and CRC32 helpers. A peer can read encryptBody output only after
 * receiving getEncryptSessionKey output for the same SESSION_KEY.
 */
package com.oplus.omoji.util.OkHttp;

import android.util.Base64;

import com.google.crypto.tink.BinaryKeysetReader;
import com.google.crypto.tink.CleartextKeysetHandle;
import com.google.crypto.tink.HybridEncrypt;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.config.TinkConfig;
import com.oplus.omoji.util.LogUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AppSecurityUtils {

    public static final String TAG = "AppSecurityUtils";
    // 原始公钥
    public static final String PUBLIC_KEY = "CNqBi7YFEtsBCs4BCj10eXBlLmdvb2dsZWFwaXMuY29tL2dvb2dsZS5jcnlwdG8udGluay5FY2llc0FlYWRIa2RmUHVibGljS2V5EooBEkQKBAgCEAMSOhI4CjB0eXBlLmdvb2dsZWFwaXMuY29tL2dvb2dsZS5jcnlwdG8udGluay5BZXNHY21LZXkSAhAQGAEYARogIWHqDALbuXXvzH7kHCWafT8szE9N5FRdCjm0+rhpYBYiICDf1PAyBgOjiRD/Eb19wvRO8xDd6V+e5rSWwKxPHhYTGAMQARjagYu2BSAB";
    // 原始 AES 密钥
    public static final String SESSION_KEY = AES.genKey();

    // 用公钥加密返回字符串
    public static final String getEncryptSessionKey(){
        // What gets ECIES-encrypted is the UTF-8 bytes of the Base64 key text, not the raw 32 key
        // bytes; the result is null when Tink throws a GeneralSecurityException or IOException.
        String encryptedContent = ECIES.encryptByPublicKey(SESSION_KEY, PUBLIC_KEY);
        return encryptedContent;
    }

    public static String encryptBody(String body) {
        // Null passes through as null; otherwise the result has the form base64(ciphertext) +
        // "%IV1%" + base64(iv).
        return body!=null ? AES.encrypt(body, SESSION_KEY) : null;
    }

    public static String decryptBody(String encryptStr) {
        // Expects the format produced by encryptBody under the same SESSION_KEY; malformed input
        // surfaces as a RuntimeException from AES.decrypt.
        return encryptStr!=null ? AES.decrypt(encryptStr, SESSION_KEY) : null;
    }

    /**
     * Emits two lowercase hex digits per byte, so the output is twice the input length; e.g. bytes
     * {0x0A, 0xFF} give "0aff". A null array throws.
     */
    public static String binToHex(byte[] binArray) {
        StringBuffer buf = new StringBuffer(binArray.length * 2);
        for (int i = 0; i < binArray.length; i++) {
            // Masking with 0xff maps negative bytes to 0..255; values below 0x10 would print as
            // one digit, so a leading zero is added first.
            if (((int) binArray[i] & 0xff) < 0x10) // 0-0xf
                buf.append("0");
            buf.append(Long.toString((int) binArray[i] & 0xff, 16));
        }
        return buf.toString();
    }

    /**
     * hex字符串转二进制数据
     */
    public static byte[] hexToBin(String hex) {
        // Empty input yields null rather than an empty array.
        if (hex.length()<1){
            return null;
        }else
        {
            // Only hex.length()/2 pairs are read, so an odd-length input drops its last character;
            // e.g. "abc" gives the single byte 0xab.
            byte[] result = new byte[hex.length()/2];

            for (int i=0;i<hex.length()/2;i++)
            {
                // Each digit is parsed separately, so letter case does not matter, and a non-hex
                // character throws NumberFormatException; "7f" gives 7*16+15 = 127.
                int high=Integer.parseInt(hex.substring(i*2,i*2+1),16);
                int low=Integer.parseInt(hex.substring(i*2+1,i*2+2),16);
                result[i] = (byte)(high*16+low);
            }

            return result;
        }
    }

    /**
     * 计算CRC
     */
    public static long disgest(byte[] data) {
        // Returns the CRC32 of the whole array as an unsigned 32-bit value held in a long (0 to
        // 4294967295).
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        return crc32.getValue();
    }

    /**
     * AES-256 in CTR mode without padding, keyed by a Base64 string; the ciphertext has the same
     * length as the UTF-8 plaintext before encoding.
     */
    public static class AES {

        public static final String MediaTypeJson = "application/json; charset=utf-8";

        private static final String AES = "AES";
        private static final String AES_MODE = "AES/CTR/NoPadding";

        /**
         * Joins the Base64 ciphertext and the Base64 IV; '%' is outside the Base64 alphabet, so
         * split finds it only at the join.
         */
        private static final String IV_CONNECT = "%IV1%";

        public static String genKey() {
            String secretKey = null;
            try {
                KeyGenerator keyGen = KeyGenerator.getInstance(AES);
                keyGen.init(256, new SecureRandom());
                SecretKey sKey = keyGen.generateKey();
                secretKey = Base64.encodeToString(sKey.getEncoded(), Base64.DEFAULT);//秘钥进行base64编码方便存储传输
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return secretKey;
        }

        public static String encrypt(String content, String aesKey) {
            try {
                try {
                    // Registration errors are only logged; the cipher steps below use
                    // javax.crypto, not Tink.
                    TinkConfig.register();
                } catch (Exception e) {
                    LogUtil.logE(TAG, "tink init error" +e.getMessage());
                }

                byte[] raw = Base64.decode(aesKey, Base64.NO_WRAP);//秘钥解码
                SecretKeySpec secretKeySpec = new SecretKeySpec(raw, AES);//创建秘钥key

                Cipher cipher = Cipher.getInstance(AES_MODE);
                // No IV is passed, so the provider picks one; it is read back next and appended to
                // the output, because decrypt needs it.
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);//CTR加密模式指定，无填充，并传入秘钥
                byte[] iv = cipher.getIV();//向量
                // Without an IV the text could not be decrypted, so null is returned instead of
                // ciphertext.
                if(iv==null){
                    return null;
                }
                String ivStr = Base64.encodeToString(iv, Base64.NO_WRAP);//向量进行base64编码方便存储传输

                byte[] bytes = cipher.doFinal(content.getBytes("UTF-8"));
                String baseStr = Base64.encodeToString(bytes, Base64.NO_WRAP);//内容进行base64编码方便存储传输

                // With a 16-byte IV, the part after the separator is 24 Base64 characters.
                return baseStr + IV_CONNECT + ivStr;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * 使用AES算法解密密文
         * @return 返回解码后的 原文
         */
        public static String decrypt(String content, String aesKey) {
            try {
                // Index 0 is the ciphertext and index 1 is the IV; input with no separator makes
                // bases[1] out of range, which ends as a RuntimeException.
                String[] bases = content.split(IV_CONNECT);
                byte[] srcBytes = Base64.decode(bases[0],Base64.NO_WRAP);
                byte[] ivBytes = Base64.decode(bases[1],Base64.NO_WRAP);

                byte[] raw = Base64.decode(aesKey,Base64.NO_WRAP);//秘钥解码
                SecretKeySpec skeySpec= new SecretKeySpec(raw,AES);//创建秘钥key

                Cipher cipher = Cipher.getInstance(AES_MODE);
                IvParameterSpec iv = new IvParameterSpec(ivBytes);

                // The IV must be the one used to encrypt; CTR has no integrity check, so a wrong
                // key or IV gives garbled text rather than an exception.
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
                byte[] bytes = cipher.doFinal(srcBytes);

                return new String(bytes, StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static class ECIES {
        private static final String TINK_ECIES = "tink_ecies";
        /**
         * 公钥加密
         */
        public static String encryptByPublicKey(String plainTextData, String publicKey) {
            String encrypData = null;
            try {
                //Get KeysetHandle
                KeysetHandle keysetHandle = CleartextKeysetHandle.read(BinaryKeysetReader.withBytes(Base64.decode(publicKey, Base64.NO_WRAP)));
                //Use Keyset via getPrimitive method, to get handler of interface you want.
                //请注意此处的 HybridEncrypt，我们使用的是 HybridEncrypt 接口，
                // 因为 ECIES 本来就是混合加密，公钥加密，私钥解密
                HybridEncrypt hybdridEncrypt = keysetHandle.getPrimitive(HybridEncrypt.class);
                // The fixed "tink_ecies" bytes are passed as context info, and the receiver must
                // pass the same bytes to decrypt.
                byte[] encryptByteResult = hybdridEncrypt.encrypt(plainTextData.getBytes("UTF-8"), TINK_ECIES.getBytes("UTF-8"));
                encrypData = Base64.encodeToString(encryptByteResult, Base64.NO_WRAP);
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Null when reading the keyset or encrypting failed.
            return encrypData;
        }
    }

    public AppSecurityUtils() {
    }
}
