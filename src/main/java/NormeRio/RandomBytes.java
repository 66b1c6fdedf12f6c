/*
 * Exposes RandomSource's secure byte generation under the name generate.
 */
package NormeRio;

class RandomBytes extends RandomSource {
    public static byte[] generate(int n) {
        return nextBytes(n);
    }
}
