/*
 * Holds the fields of one found certificate, set one by one through the setters, and turns them
 * into a CertificateInfo summary with build. build reads only path, subject, issuer, keyUsage and
 * sha1Hash; the other fields stay in this record. Each setter keeps the given value as it is,
 * arrays included.
 */
package NormeRio;

import java.util.Date;

/**
 * The fields of one found certificate; build gives its summary.
 */
class CertificateRecord {
    /**
     * Package-private fields, so code in the same package may read them directly besides build.
     */
    byte[] encoded;
    String serialNumber;
    int version;
    Date notBefore;
    Date notAfter;
    String issuer;
    String subject;
    String path;
    String signatureAlgorithm;
    byte[] publicKey;
    String publicKeyAlgorithm;
    String keyUsage;
    String extensions;
    byte[] md5Hash;
    byte[] sha1Hash;
    byte[] sha256Hash;
    String friendlyName;
    String checksum;

    public void setEncoded(byte[] v) { encoded = v; }
    public void setSerialNumber(String v) { serialNumber = v; }
    public void setVersion(int v) { version = v; }
    public void setNotBefore(Date v) { notBefore = v; }
    public void setNotAfter(Date v) { notAfter = v; }
    public void setIssuer(String v) { issuer = v; }
    public void setSubject(String v) { subject = v; }
    public void setPath(String v) { path = v; }
    public void setSignatureAlgorithm(String v) { signatureAlgorithm = v; }
    public void setPublicKey(byte[] v) { publicKey = v; }
    public void setPublicKeyAlgorithm(String v) { publicKeyAlgorithm = v; }
    public void setKeyUsage(String v) { keyUsage = v; }
    public void setExtensions(String v) { extensions = v; }
    public void setMd5Hash(byte[] v) { md5Hash = v; }
    public void setSha1Hash(byte[] v) { sha1Hash = v; }
    public void setSha256Hash(byte[] v) { sha256Hash = v; }
    public void setFriendlyName(String v) { friendlyName = v; }
    public void setChecksum(String v) { checksum = v; }

    /** The summary: subject, issuer, key usage, SHA-1 thumbprint, self-signed when subject equals issuer. */
    public CertificateInfo build() {
        CertificateInfo info = new CertificateInfo();
        // The path becomes the summary's alias.
        info.alias = path;
        info.subject = subject;
        info.issuer = issuer;
        info.keyUsage = keyUsage;
        // HexFormat gives two upper-case digits per byte, so a 20-byte SHA-1 gives a 40-character
        // thumbprint; with no hash the thumbprint stays null.
        info.thumbprint = sha1Hash == null ? null : java.util.HexFormat.of().withUpperCase().formatHex(sha1Hash);
        // A plain string comparison of the two names: a null subject gives false, and names that
        // differ only in spacing or order also give false.
        info.selfSigned = subject != null && subject.equals(issuer);
        return info;
    }
}
