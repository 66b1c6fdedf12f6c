/*
 * Fills new byte arrays from one SecureRandom instance shared by all callers.
 */
package NormeRio;

import java.security.SecureRandom;

class RandomSource {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static byte[] nextBytes(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }
}
