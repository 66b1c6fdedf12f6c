/*
 * Callbacks for certificate work; in CertificateTool only onCertificate is called, once per
 * extracted item, and only when a listener is set.
 */
package NormeRio;

/**
 * Events of CertificateTool.extract.
 */
interface CertificateListener {
    void onEvent(String tag, int eventId, String eventDesc, int nestingLevel);

    /**
     * CertificateTool passes the DER bytes as certificate, an empty emailAddress and false for
     * singleSign.
     */
    void onCertificate(byte[] certificate, String emailAddress, String name, String expiry, boolean singleSign);

    void onCertificateDetails(byte[] certificate, String certificateName, String issuer, String expiry,
            int effectiveTime, int expiryTime);

    void onNotice(String notice);

    void onComment(int index, String comment, String eventText);

    void onOutput(int statement, String output);
}
