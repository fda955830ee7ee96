package com.dallanex.upay.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * 十六进制转换、SHA1 摘要与 RSA 公钥加密
 */
public class Encode {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Accepts upper- and lower-case hex.
     */
    public static byte[] hexStrToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Upper-case hex, two characters per byte.
     */
    public static String byte2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
        }
        return sb.toString();
    }

    /**
     * SHA1 of the UTF-8 text, as hex.
     */
    public static String sha1Digest(String data) {
        try {
            return byte2hex(MessageDigest.getInstance("SHA-1").digest(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * RSA/ECB/PKCS1Padding of the UTF-8 text, as hex: 256 characters for a 1024-bit key.
     */
    public static String enCoder(String data, PublicKey key) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return byte2hex(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
