/*
 * Decodes a DER ContentInfo from a byte array. When its content type equals SIGNED_DATA, the raw
 * content is replaced with a SignedData holding the certificates that the JDK's X.509
 * CertificateFactory reads from the same input. A decoding failure, an incomplete structure or a
 * certificate parsing error each surfaces as a CertificateStoreException with code 271.
 * ContentInfo.writeTo refuses encoding, so the reader only decodes.
 */
package NormeRio;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;

/**
 * Reads a DER PKCS#7 ContentInfo. SignedData content gets its certificates from the JDK's CertificateFactory; any
 * other content type is kept raw.
 */
class Pkcs7Reader {
    static final String SIGNED_DATA = "1.2.840.113549.1.7.2";
    ContentInfo contentInfo = new ContentInfo();

    public void decode(byte[] data) {
        try {
            // Decoding starts at offset 0, and a Bzip2Exception from the structure decoder is
            // turned into the store error.
            contentInfo.decode(data, 0);
        } catch (Bzip2Exception e) {
            throw new CertificateStoreException(271, "Blob is not a correct PKCS7 structure.");
        }
        if (!contentInfo.complete) {
            throw new CertificateStoreException(271, "Blob is not a correct PKCS7 structure.");
        }
        // The whole input, not just the content field, is handed to generateCertificates. A
        // certificate that is not X.509 fails the cast inside the loop and is caught below like
        // any other error.
        if (SIGNED_DATA.equals(contentInfo.contentType)) {
            SignedData signed = new SignedData();
            try {
                Iterator it = CertificateFactory.getInstance("X.509")
                        .generateCertificates(new ByteArrayInputStream(data)).iterator();
                while (it.hasNext()) {
                    signed.certificates.add(new FileContent((X509Certificate) (Certificate) it.next()));
                }
            } catch (Exception e) {
                throw new CertificateStoreException(271, "Blob is not a correct PKCS7 structure: " + CalDavException.describe(e));
            }
            // The raw DerValue is replaced only after every certificate has been read, so on
            // failure the content is left as the DerValue.
            contentInfo.content = signed;
        }
    }

    /** ContentInfo ::= SEQUENCE { contentType OBJECT IDENTIFIER, content [0] EXPLICIT ANY OPTIONAL }. */
    static class ContentInfo extends EncodableStructure {
        String contentType;
        Object content;

        ContentInfo() {
            // 0x30 is the DER SEQUENCE tag that a ContentInfo carries.
            tag = 0x30;
        }

        @Override
        protected int decodeFields(byte[] b, int offset) {
            OidDecoder type = new OidDecoder();
            offset = type.decode(b, offset);
            contentType = type.oid;
            // The content field is optional: it is decoded only when bytes remain after the OID,
            // and otherwise it stays null.
            if (offset < b.length) {
                DerValue value = new DerValue();
                offset = value.decode(b, offset);
                content = value;
            }
            // Completeness is taken from the OID decoder alone; the content value does not affect
            // it.
            complete = type.complete;
            return offset;
        }

        @Override
        public void writeTo(DerWriter writer) {
            throw new CertificateStoreException(271, "Writing PKCS7 is not supported.");
        }
    }
}
