package com.pelveren.android.corebase.unifiedlink.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Key and answer of the connect handshake: the camera answers a key with the lowercase hex
 * SHA-256 of the key's UTF-8 bytes.
 */
public final class CryptUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    private CryptUtil() {
    }

    /**
     * A fresh random key: 16 random bytes as 32 lowercase hex digits.
     */
    public static String random() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return hex(bytes);
    }

    /**
     * True when value is the answer to key.
     */
    public static boolean check(String key, String value) {
        if (key == null || value == null) {
            return false;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            return hex(digest).equals(value);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
