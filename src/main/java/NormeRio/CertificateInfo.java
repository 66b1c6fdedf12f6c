package NormeRio;

///////////////////////////////////////////////////////////////////////////////////////////////////
// The description of one certificate from the list of certificates.
///////////////////////////////////////////////////////////////////////////////////////////////////

class CertificateInfo
{
	// Common:
	int index = -1;						// Index of the certificate.
	/**
	 * Plain data holder filled by other code. index stays -1 and the text fields stay null until
	 * set, so readers must handle null.
	 */
	String alias = null;				// Alias of the certificate.
	String subject = null;				// Subject of the certificate.
	String issuer = null;				// Issuer of the certificate.
	boolean hasPrivateKey = false;		// Flag indicating whether the certificate has a private key.
	String keyUsage = null;				// What the public key can be used for.

	// Advanced:
	String thumbprint = null;			// Thumbprint of the certificate.
	boolean selfSigned = false;			// Flag indicating whether the certificate is self-signed.
	boolean trusted = false;			// Flag indicating whether the certificate is trusted.
}
