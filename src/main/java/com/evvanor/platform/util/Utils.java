/*
 * Generates random account names and passwords from a SecureRandom shared by all calls.
 */
package com.evvanor.platform.util;

import java.security.SecureRandom;

public class Utils {
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";
    private static final String LETTERS_AND_DIGITS = LETTERS + "0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Eight lower-case letters and digits, starting with a letter. */
    public static String getRandomUserNameOrPassword() {
        StringBuilder sb = new StringBuilder();
        // The first character is one of the 26 letters. The loop then adds seven more from the 36
        // letters and digits until the length is 8.
        sb.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
        while (sb.length() < 8) {
            sb.append(LETTERS_AND_DIGITS.charAt(RANDOM.nextInt(LETTERS_AND_DIGITS.length())));
        }
        return sb.toString();
    }
}
