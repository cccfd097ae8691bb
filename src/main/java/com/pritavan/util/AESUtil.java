package com.pritavan.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * AES-128/CBC of the UTF-8 text. The key is the MD5 of {@code seed}; the result is Base64 of
     * a random 16-byte IV followed by the cipher text. Returns null if encryption fails.
     */
    public static String encrypt(String seed, String clearText) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(seed.getBytes(UTF8));
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] enc = cipher.doFinal(clearText.getBytes(UTF8));
            byte[] out = new byte[iv.length + enc.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(enc, 0, out, iv.length, enc.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
