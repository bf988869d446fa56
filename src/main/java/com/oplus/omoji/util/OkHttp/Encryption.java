/*
 * Encrypts and decrypts strings with AES-GCM under a key kept in the Android Keystore under the
 * alias "atlasKey", created on first use and reused after that. encrypt draws a fresh 12-byte IV,
 * then writes a one-byte IV length, the IV and the tagged ciphertext into one buffer and
 * Base64-encodes it; decrypt reads the same layout back. Both get their Cipher from getCipher,
 * which keeps one per thread, and their key from getKey, which loads the keystore on every call.
 * Key, parameter and tag failures are logged by short codes and returned as null.
 */
package com.oplus.omoji.util.OkHttp;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class Encryption {

    private static final String TAG = "SE::Encryption";

    private static final String PROVIDER = "AndroidKeyStore";
    private static final String ALIAS = "atlasKey";

    private static final String ALGORITHM = KeyProperties.KEY_ALGORITHM_AES + '/'
            + KeyProperties.BLOCK_MODE_GCM + '/'
            + KeyProperties.ENCRYPTION_PADDING_NONE;

    /**
     * The standard 96-bit GCM nonce length; it is also written as the first byte of every
     * ciphertext and checked on decrypt.
     */
    private static final int IV_LENGTH_BYTE = 12;
    /**
     * Authentication tag length; doFinal output is the plaintext length plus 16 bytes.
     */
    private static final int TAG_LENGTH_BIT = 128;

    private static final SecureRandom secureRandom = new SecureRandom();
    /**
     * Cipher objects are not thread-safe, so each thread keeps its own, created lazily by
     * getCipher.
     */
    private static final ThreadLocal<Cipher> cipherWrapper = new ThreadLocal<>();

    /**
     * 使用AES算法加密明文
     * @return 加密后的密文
     */
    public static String encrypt(String texts) {
        byte[] iv = null;
        byte[] encrypted = null;
        try {
            // 1. 生成随机向量IV
            iv = new byte[IV_LENGTH_BYTE];
            secureRandom.nextBytes(iv);
            // 2. 将明文TEXT进行AES加密处理
            Cipher cipher = getCipher();
            if (cipher == null) {
                return null;
            }
            if (getKey() == null) {
                return null;
            }
            // getKey runs again here; once the alias exists it returns the same keystore entry
            // that passed the null check above.
            cipher.init(Cipher.ENCRYPT_MODE, getKey(), new GCMParameterSpec(TAG_LENGTH_BIT, iv));
            encrypted = cipher.doFinal(texts.getBytes(StandardCharsets.UTF_8));

            // 3. 拼接IV与加密后的密文
            ByteBuffer cipherText=ByteBuffer.allocate(1+iv.length + encrypted.length);
            // The layout is [1-byte IV length][12-byte IV][ciphertext+tag]; e.g. 5 bytes of UTF-8
            // text give 1+12+21 = 34 bytes, which encode to 48 Base64 characters.
            cipherText.put((byte)IV_LENGTH_BYTE);
            cipherText.put(iv);
            cipherText.put(encrypted);

            // 4. 对密文进行base64编码
            return Base64.encodeToString(cipherText.array(), Base64.NO_WRAP);
        } catch (InvalidKeyException e) {
            Log.e(TAG, "e->exception 1");
        } catch (InvalidAlgorithmParameterException e) {
            Log.e(TAG, "e->exception 2");
        } catch (IllegalBlockSizeException e) {
            Log.e(TAG, "e->exception 3");
        } catch (BadPaddingException e) {
            Log.e(TAG, "e->exception 4");
        } finally {
            // Clears the local IV and ciphertext arrays on every exit path; the returned string
            // was built before this runs, so it is unaffected.
            if(iv!=null){
                Arrays.fill(iv,(byte)0);
            }
            if(encrypted!=null){
                Arrays.fill(encrypted,(byte)0);
            }
        }
        return null;
    }

    /**
     * 使用AES算法解密密文
     * @return 解密后的明文
     */
    public static String decrypt(String cipherText) throws Exception {
        try {
            ByteBuffer cipherPlainText = ByteBuffer.wrap(Base64.decode(cipherText, Base64.NO_WRAP));
            // The first byte is read as a signed value; anything other than 12 throws an Exception
            // rather than returning null.
            int ivLength=cipherPlainText.get();
            if(ivLength!=IV_LENGTH_BYTE){
                throw new Exception("Unexpected iv length");
            }
            // 1. 从密文中读取IV与加密后的数据
            byte[] iv = new byte[ivLength];
            cipherPlainText.get(iv);
            // Everything after the IV is the ciphertext followed by the 16-byte tag.
            byte[] encrypted = new byte[cipherPlainText.remaining()];
            cipherPlainText.get(encrypted);

            // 2. 对加密后的密文进行解密，得到明文
            Cipher cipher = getCipher();
            if (cipher == null) {
                return null;
            }
            if (getKey() == null) {
                return null;
            }
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(TAG_LENGTH_BIT, iv));
            // GCM checks the tag here; a wrong key, altered bytes or truncated input throws
            // AEADBadTagException, a BadPaddingException, which is logged and returns null.
            byte[] result = cipher.doFinal(encrypted);
            return new String(result, StandardCharsets.UTF_8);
        } catch (InvalidKeyException e) {
            Log.e(TAG, "d->exception 1");
        } catch (InvalidAlgorithmParameterException e) {
            Log.e(TAG, "d->exception 2");
        } catch (IllegalBlockSizeException e) {
            Log.e(TAG, "d->exception 3");
        } catch (BadPaddingException e) {
            Log.e(TAG, "d->exception 4");
        }
        return null;
    }

    private static Cipher getCipher() {
        Cipher cipher = cipherWrapper.get();
        // If the algorithm is unavailable, null is stored as well, so the caller gets null and
        // this thread tries again on its next call.
        if (null == cipher) {
            try {
                cipher = Cipher.getInstance(ALGORITHM);
            } catch (Exception e) {
                e.printStackTrace();
            }
            cipherWrapper.set(cipher);
            cipher = cipherWrapper.get();
        }
        return cipher;
    }

    private static SecretKey getKey() {
        try {
            KeyStore keyStore = KeyStore.getInstance(PROVIDER);
            // The Android Keystore must be loaded before use, and it takes no stream or password,
            // hence null.
            keyStore.load(null);
            SecretKey key;

            // A key is generated only when the alias is missing, so later calls, including calls
            // in later app runs, reuse the persisted entry.
            if (!keyStore.containsAlias(ALIAS)) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,PROVIDER);
                // Turning off randomized encryption lets init accept the IV that encrypt supplies;
                // with it on, the keystore would reject a caller IV for encryption.
                keyGenerator.init(new KeyGenParameterSpec
                        .Builder(ALIAS,KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setRandomizedEncryptionRequired(false)
                        .build());

                key = keyGenerator.generateKey();
            } else {
                key = (SecretKey) keyStore.getKey(ALIAS, null);
            }
            return key;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any keystore failure yields null, which encrypt and decrypt return as a null result.
        return null;
    }
}
