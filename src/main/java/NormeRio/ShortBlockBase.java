/*
 * A CipherModeBase subclass whose constructor forwards all six arguments unchanged.
 */
package NormeRio;

abstract class ShortBlockBase extends CipherModeBase {
    ShortBlockBase(byte[] iv, int inBlock, int outBlock, int mode, int padding, int feedback) {
        super(iv, inBlock, outBlock, mode, padding, feedback);
    }
}
