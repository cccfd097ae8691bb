package com.pritavan.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * AES-128/CBC of the UTF-8 text. The key is derived from {@code seed} by PBKDF2 (HMAC-SHA1,
     * 10000 rounds) with a random 16-byte salt; the result is Base64 of the salt, a random 16-byte
     * IV and the cipher text. Returns null if encryption fails.
     */
    public static String encrypt(String seed, String clearText) {
        try {
            SecureRandom random = new SecureRandom();
            byte[] salt = new byte[16];
            random.nextBytes(salt);
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(seed.toCharArray(), salt, 10000, 128)).getEncoded();
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] enc = cipher.doFinal(clearText.getBytes(UTF8));
            byte[] out = new byte[salt.length + iv.length + enc.length];
            System.arraycopy(salt, 0, out, 0, salt.length);
            System.arraycopy(iv, 0, out, salt.length, iv.length);
            System.arraycopy(enc, 0, out, salt.length + iv.length, enc.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
