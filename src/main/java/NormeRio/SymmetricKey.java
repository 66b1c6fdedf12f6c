/*
 * Holds key bytes privately. The constructor and getBytes copy the array, so a caller's array and
 * the stored array never alias.
 */
package NormeRio;

/**
 * Key bytes.
 */
class SymmetricKey {
    /**
     * Starts empty, and clear restores the empty state.
     */
    private byte[] bytes = new byte[0];

    public SymmetricKey() {
    }

    public SymmetricKey(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public void clear() {
        bytes = new byte[0];
    }

    public void setBytes(byte[] data, int n) {
        bytes = Base64Codec.copyRange(data, 0, n);
    }

    public void copyFrom(byte[] data) {
        setBytes(data, data.length);
    }

    public byte[] getBytes() {
        return bytes.clone();
    }

    public int length() {
        return bytes.length;
    }
}
