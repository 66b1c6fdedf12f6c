package NormeRio;

import java.security.cert.X509Certificate;

/**
 * The certificate whose RSA key wraps the symmetric key.
 */
class RecipientCertificate {
    final X509Certificate certificate;

    RecipientCertificate(X509Certificate certificate) {
        this.certificate = certificate;
    }
}
