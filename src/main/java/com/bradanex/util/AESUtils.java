/*
 * Encrypts text with AES in CBC mode with PKCS5 padding, using a fixed key and IV. It returns the
 * ciphertext as Base64 with no line breaks. Key and IV are 16 bytes each of UTF-8, so the cipher
 * is AES-128. Because the IV never changes, the same text always gives the same output.
 */
package com.bradanex.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the key and IV that the server shares, as Base64 text.
 */
public class AESUtils {
    private static final byte[] KEY = "bradanex_h5hub_k".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "bradanex_h5hub_v".getBytes(StandardCharsets.UTF_8);

    private AESUtils() {

    }

    /**
     * text must not be null. A fresh Cipher is made on each call, so calls share no cipher state.
     */
    public static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // The checked exception is turned into an unchecked one, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
