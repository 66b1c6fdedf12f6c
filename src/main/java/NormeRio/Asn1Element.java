/*
 * Adds finishDecode, a package-level entry to DerElement's finishDecoding.
 */
package NormeRio;

abstract class Asn1Element extends DerElement {
    int finishDecode(byte[] b, int offset) {
        return finishDecoding(b, offset);
    }
}
