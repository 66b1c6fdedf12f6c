/*
 * Maps the name "aes" or "rijndael", in any case, to a new AesCipherSpec; any other name fails
 * with code 5.
 */
package NormeRio;

class CipherRegistry {
    public static CipherSpec get(String name) throws CipherFactoryException {
        if (name.equalsIgnoreCase("aes") || name.equalsIgnoreCase("rijndael")) {
            return new AesCipherSpec();
        }
        throw new CipherFactoryException(5, "Unknown cipher: " + name);
    }

    public static void setMode(CipherSpec cipher, int mode) {
        cipher.mode = mode;
    }
}
