/*
 * Reverses the config's encryption in one static call: the password is hashed into the key, then
 * the Base64 text is decoded, decrypted and unpadded, and the bytes are read as UTF-8.
 */
package com.sellanex.vpn.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the config: Base64 of AES/CBC/PKCS5, key = SHA-256 of the password, IV of 16 zero
 * bytes.
 */
public final class AESCrypt {
    private static final byte[] IV = new byte[16];

    private AESCrypt() {
    }

    public static String decrypt(String password, String base64Text) throws GeneralSecurityException {
        // The 32-byte digest makes an AES-256 key from a password of any length.
        byte[] key = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV));
        // A wrong password normally fails the padding check here and throws, as ConfigTest
        // expects.
        byte[] plain = cipher.doFinal(Base64.decode(base64Text, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
