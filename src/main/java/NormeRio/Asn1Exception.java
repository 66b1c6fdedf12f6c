/*
 * A Bzip2Exception subtype with the same code and message constructor.
 */
package NormeRio;

public class Asn1Exception extends Bzip2Exception {
    public Asn1Exception(int code, String message) {
        super(code, message);
    }
}
