package NormeRio;

import java.util.Vector;

/**
 * PKCS#7 SignedData: its certificates (FileContent).
 */
class SignedData {
    Vector certificates = new Vector();
}
