/*
 * An abstract CipherModeBase that passes all six constructor arguments straight through.
 */
package NormeRio;

abstract class AuthModeBase extends CipherModeBase {
    AuthModeBase(byte[] iv, int inBlock, int outBlock, int mode, int padding, int feedback) {
        super(iv, inBlock, outBlock, mode, padding, feedback);
    }
}
