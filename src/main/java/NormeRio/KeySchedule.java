package NormeRio;

/**
 * Round keys of ShortBlockCipher. Its code does not show which 64-bit cipher with 32 round-key words it is (DES,
 * CAST5 and GOST all fit), so keys are refused rather than expanded for a guessed cipher.
 */
class KeySchedule {
    public static void expand(byte[] key, int offset, int[] roundKeys) {
        throw new CipherException(14, "The cipher of ShortBlockCipher is not identified.");
    }

    public static void apply(byte[] block, int[] roundKeys) {
        throw new CipherException(14, "The cipher of ShortBlockCipher is not identified.");
    }
}
