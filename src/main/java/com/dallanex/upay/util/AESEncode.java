package com.dallanex.upay.util;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with a hex key whose bytes are zero-padded or cut to 16; cipher text is hex.
 * encrypt and decrypt read and give UTF-8 text, encryptGBK encrypts GBK text.
 */
public class AESEncode {

    public static String encrypt(String data, String hexKey) throws Exception {
        return bytesToHexStr(cipher(Cipher.ENCRYPT_MODE, hexKey).doFinal(data.getBytes("UTF-8")));
    }

    public static String encryptGBK(String data, String hexKey) throws Exception {
        return bytesToHexStr(cipher(Cipher.ENCRYPT_MODE, hexKey).doFinal(data.getBytes("GBK")));
    }

    public static String decrypt(String hexKey, byte[] data) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, hexKey).doFinal(data), "UTF-8");
    }

    public static String bytesToHexStr(byte[] bytes) {
        return Encode.byte2hex(bytes);
    }

    private static Cipher cipher(int mode, String hexKey) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(Encode.hexStrToBytes(hexKey), 16), "AES"));
        return cipher;
    }
}
