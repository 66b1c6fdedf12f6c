package NormeRio;

/**
 * The MAC of GcmCipher: Poly1305 under the names the mode calls.
 */
class GHash extends Poly1305Mac {
    public void init(byte[] key) {
        reset();
        setKey(key);
    }

    public void updateFinal(byte[] data, int offset, int length) {
        update(data, offset, length);
        finish();
    }

    public byte[] getMac() {
        return getTag();
    }

    public int getMacSize() {
        return 128;
    }
}
