/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS5 padding, and carries the cipher
 * text as single-line Base64. Both directions build a fresh Cipher through cipher() with the same
 * fixed key and IV, so aesDecrypt(aesEncrypt(s)) gives back s.
 */
package com.lanrato.riversdk.common.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC with the SDK's own key; cipher text travels as Base64 text.
 */
public class AESUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] KEY = "riversdk37resupp".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "37gamesresupplyv".getBytes(StandardCharsets.UTF_8);

    /**
     * NO_WRAP keeps the Base64 output on one line, with no line breaks inside it; data must not be
     * null.
     */
    public static String aesEncrypt(String data) throws Exception {
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * data must be NO_WRAP Base64 text; if the decoded bytes are not a whole number of 16-byte AES
     * blocks, doFinal throws.
     */
    public static String aesDecrypt(String data) throws Exception {
        byte[] decrypted = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data, Base64.NO_WRAP));
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    /**
     * Each call gets a new Cipher, because a Cipher keeps state between init and doFinal and so is
     * not shared between callers.
     */
    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
