package NormeRio;

/**
 * A named digest. A saved state can only be the empty one: the JDK cannot resume a digest from its state.
 */
class DigestBase extends Digest {
    DigestBase(String name, byte[] state) throws DigestFailureException {
        super(name);
        if (state != null && state.length > 0) {
            throw new DigestFailureException(17, "A saved digest state cannot be restored.");
        }
    }
}
