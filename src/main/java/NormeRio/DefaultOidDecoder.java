/*
 * Adds nothing to OidDecoder and inherits its tag and decoding unchanged.
 */
package NormeRio;

class DefaultOidDecoder extends OidDecoder {
}
