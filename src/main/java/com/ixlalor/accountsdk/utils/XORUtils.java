/*
 * XOR transforms on bytes: one applies a single repeated key, and a pair chains each byte into the
 * next.
 */
package com.ixlalor.accountsdk.utils;

public class XORUtils {

    public static String encrypt(String xmlContent, int key) {
        byte[] bytes = xmlContent.getBytes();
        for (int i = 0, len = bytes.length; i < len; i++) {
            // Only the low 8 bits of key matter, and XOR with the same key undoes itself at the
            // byte level.
            bytes[i] ^= key;
        }
        return new String(bytes);
    }

    public byte[] decrypt(byte[] p_data) {
        byte key = 0x12;
        // Walks backwards because each byte needs the previous cipher byte still intact; 0x13,0x11
        // give back 0x01,0x02. Expects at least one byte.
        int i = p_data.length - 1;
        byte p = key;
        while (i > 0) {
            p_data[i] = (byte) (p_data[i] ^ p_data[i - 1]);
            i--;
        }
        p_data[i] = (byte) (p_data[0] ^ p);
        return p_data;
    }

    /**
     * Each output byte is the input byte XORed with the previous output, starting from the seed
     * 0x12, and the array is changed in place; e.g. 0x01,0x02 become 0x13,0x11.
     */
    public byte[] encrypt(byte[] p_data) {
        byte key = 0x12;
        for (int i = 0, length = p_data.length; i < length; i++) {
            key = (byte) (p_data[i] ^ key);
            p_data[i] = key;
        }
        return p_data;
    }

}
