// Stand-in for the platform API, written from this project's calls.
package kd.bos.login.utils;

import java.security.SecureRandom;

public class StringUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    private StringUtils() {
    }

    /** A string of the given number of random digits. */
    public static String randomNumber(int length) {
        StringBuilder digits = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            digits.append(RANDOM.nextInt(10));
        }
        return digits.toString();
    }
}
