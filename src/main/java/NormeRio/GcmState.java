package NormeRio;

/**
 * One message of GcmCipher: the 256-bit key, the 96-bit nonce with the keystream position, the AAD ("nonce") and
 * the data length.
 */
class GcmState {
    byte[] hashKey = new byte[32];
    byte[] cipherKey;
    StreamPosition cipherParams;
    byte[] nonce;
    int state;
    int dataLength;

    GcmState(byte[] key, byte[] nonce) {
        cipherKey = key;
        cipherParams = new StreamPosition(nonce);
    }

    static class StreamPosition {
        final byte[] nonce;
        long position;

        StreamPosition(byte[] nonce) {
            this.nonce = nonce;
        }
    }
}
