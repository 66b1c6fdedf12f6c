package NormeRio;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

/**
 * One certificate of a store.
 */
class FileContent {
    final X509Certificate certificate;

    FileContent(X509Certificate certificate) {
        this.certificate = certificate;
    }

    /** The DER encoding. */
    public byte[] getData() {
        try {
            return certificate.getEncoded();
        } catch (CertificateEncodingException e) {
            throw new CertificateStoreException(271, CalDavException.describe(e));
        }
    }
}
