/*
 * String helpers: a hex MD5 digest, picking alternate characters of a string, and six-digit random
 * codes from a shared SecureRandom.
 */
package com.evvanor.utils.encode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class EncoderUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String encodeByMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so -1 prints as ff. %02x pads 10 to
                // 0a, so the 16-byte digest always gives 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    /** The characters at even indexes (0, 2, 4, ...). */
    public static String getEvenStr(String text) {
        return pick(text, 0);
    }

    /** The characters at odd indexes (1, 3, 5, ...). */
    public static String getSDKEvenStr(String text) {
        return pick(text, 1);
    }

    private static String pick(String text, int start) {
        StringBuilder sb = new StringBuilder();
        // Example: "abcde" gives "ace" from start 0 and "bd" from start 1. An empty string gives
        // "".
        for (int i = start; i < text.length(); i += 2) {
            sb.append(text.charAt(i));
        }
        return sb.toString();
    }

    /** Six random digits. */
    public static String ranNumber() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            // Digits are drawn independently, so leading zeros stay, as in 004721.
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
