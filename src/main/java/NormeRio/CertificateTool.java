/*
 * Reads certificates and public keys through the JDK's X.509 CertificateFactory and KeyFactory.
 * loadCertificate fills the state read by the getters: certificate gives the dates, names and
 * serial, and loaded gives the SHA-1 and MD5 thumbprints, so the getters return empty strings
 * until something is loaded. extract works on its own input, set by setInputData or setInputText,
 * and sends each item to the listener through emit. PEM public-key text goes through publicKeyOf,
 * which wraps a PKCS#1 RSA key in a SubjectPublicKeyInfo with der. Failures become CalDavException
 * codes: 270 for missing input, 271 for unreadable data, 272 for a digest failure, 273 for bad key
 * text.
 */
package NormeRio;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * Certificates over the JDK: loads one certificate (DER or PEM) or public key for its fields and SHA-1/MD5
 * thumbprints, and extracts the items of certificate data (DER, PEM, PKCS#7) or of public-key text for a listener.
 */
class CertificateTool {
    /** Data type for extract: every certificate and its public key, or the public key of a key text. */
    static final int CERTIFICATES_AND_KEYS = 9;

    /**
     * The PKCS#1 markers are checked before the generic ones, since their presence selects the RSA
     * wrapping in publicKeyOf.
     */
    private static final String RSA_KEY_BEGIN = "-----BEGIN RSA PUBLIC KEY-----";
    private static final String RSA_KEY_END = "-----END RSA PUBLIC KEY-----";
    private static final String KEY_BEGIN = "-----BEGIN PUBLIC KEY-----";
    private static final String KEY_END = "-----END PUBLIC KEY-----";
    // AlgorithmIdentifier of rsaEncryption with NULL parameters, as it opens a SubjectPublicKeyInfo.
    private static final byte[] RSA_ALGORITHM = {0x30, 0x0d, 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86,
            (byte) 0xf7, 0x0d, 0x01, 0x01, 0x01, 0x05, 0x00};

    private CertificateListener listener;
    /**
     * The default makes extract emit each certificate's public key right after the certificate;
     * any other value emits the certificates alone.
     */
    private int dataType = CERTIFICATES_AND_KEYS;
    private byte[] input = null;
    /**
     * The bytes the thumbprints are computed over: the certificate's DER encoding or the public
     * key's SubjectPublicKeyInfo DER.
     */
    private byte[] loaded = null;
    /**
     * Set only when a certificate parsed, so after a bare public key the date, name and serial
     * getters return empty strings while the thumbprints still work.
     */
    private X509Certificate certificate = null;

    CertificateTool() {
    }

    CertificateTool(CertificateListener listener) {
        this.listener = listener;
    }

    void setListener(CertificateListener listener) {
        this.listener = listener;
    }

    void setDataType(int type) {
        dataType = type;
    }

    void setInputData(byte[] data) {
        input = data;
    }

    void setInputText(String text) {
        // Text is stored as UTF-8 bytes, which extract reads back as ISO-8859-1; the PEM markers
        // and base64 are ASCII, so both readings agree on them.
        input = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    /** Forgets the input and the loaded item; the listener stays. */
    void reset() {
        input = null;
        loaded = null;
        certificate = null;
        // The data type goes back to its default too, so a caller that wants certificates alone
        // must call setDataType again after reset.
        dataType = CERTIFICATES_AND_KEYS;
    }

    /** Loads a certificate (DER or PEM) or a public key (SubjectPublicKeyInfo DER or PEM text). */
    void loadCertificate(byte[] data) throws CalDavException {
        // Both fields are cleared first so a failed load leaves nothing from the previous one.
        certificate = null;
        loaded = null;
        // ISO-8859-1 maps every byte to one character, so any binary input can be searched for the
        // PEM markers without a decoding error.
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (text.contains(RSA_KEY_BEGIN) || text.contains(KEY_BEGIN)) {
            loaded = publicKeyOf(text);
            return;
        }
        try {
            certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(data));
            loaded = certificate.getEncoded();
        } catch (Exception e) {
            // When the data is not a certificate, it is accepted only if one of the JDK key
            // factories can read it as SubjectPublicKeyInfo DER.
            if (!isPublicKey(data)) {
                throw new CalDavException(271, "Not a certificate or public key: " + CalDavException.describe(e));
            }
            // The raw key bytes are kept as given, so the thumbprints cover exactly the input.
            loaded = data;
        }
    }

    /** Emits each item of the input to the listener's onCertificate. */
    void extract() throws CalDavException {
        if (input == null) {
            throw new CalDavException(270, "No input data.");
        }
        String text = new String(input, StandardCharsets.ISO_8859_1);
        if (text.contains(RSA_KEY_BEGIN) || text.contains(KEY_BEGIN)) {
            // Key text yields a single item with an empty name and expiry, and dataType has no
            // effect on it.
            emit(publicKeyOf(text), "", "");
            return;
        }
        Collection<? extends Certificate> all;
        try {
            // generateCertificates reads one DER certificate, a series of PEM blocks or a PKCS#7
            // bundle, so one input can yield several items in order.
            all = CertificateFactory.getInstance("X.509").generateCertificates(new ByteArrayInputStream(input));
        } catch (Exception e) {
            throw new CalDavException(271, "Cannot read the certificate data: " + CalDavException.describe(e));
        }
        Iterator<? extends Certificate> it = all.iterator();
        while (it.hasNext()) {
            X509Certificate cert = (X509Certificate) it.next();
            String name = cert.getSubjectX500Principal().getName();
            String expiry = format(cert.getNotAfter());
            try {
                emit(cert.getEncoded(), name, expiry);
            } catch (Exception e) {
                throw new CalDavException(271, CalDavException.describe(e));
            }
            if (dataType == CERTIFICATES_AND_KEYS) {
                // getPublicKey().getEncoded() gives the key's SubjectPublicKeyInfo DER, the same
                // form loadCertificate accepts as a public key.
                emit(cert.getPublicKey().getEncoded(), name, expiry);
            }
        }
    }

    private void emit(byte[] item, String name, String expiry) {
        if (listener != null) {
            // With no listener the items are dropped, and extract still succeeds.
            listener.onCertificate(item, "", name, expiry, false);
        }
    }

    String getEffectiveDate() {
        return certificate == null ? "" : format(certificate.getNotBefore());
    }

    String getExpirationDate() {
        return certificate == null ? "" : format(certificate.getNotAfter());
    }

    String getIssuer() {
        return certificate == null ? "" : certificate.getIssuerX500Principal().getName();
    }

    String getSubject() {
        return certificate == null ? "" : certificate.getSubjectX500Principal().getName();
    }

    String getSerialNumber() {
        // The serial is the certificate's positive integer in upper-case hex, for example 4096
        // becomes "1000".
        return certificate == null ? "" : certificate.getSerialNumber().toString(16).toUpperCase();
    }

    /** SHA-1 of the loaded item, upper-case hex. */
    String getThumbprint() {
        return digest("SHA-1");
    }

    /** MD5 of the loaded item, upper-case hex. */
    String getAltThumbprint() {
        return digest("MD5");
    }

    private String digest(String algorithm) {
        if (loaded == null) {
            return "";
        }
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(loaded);
            // The width of two digits per byte keeps leading zeros: a SHA-1 hash starting with
            // byte 0x0A prints as 40 digits beginning "0A", where BigInteger alone would drop the
            // zero.
            return String.format("%0" + (hash.length * 2) + "X", new BigInteger(1, hash));
        } catch (Exception e) {
            throw new CalDavException(272, CalDavException.describe(e));
        }
    }

    private static String format(Date date) {
        // A new formatter on each call, fixed to UTC, so the text does not depend on the JVM's
        // default time zone.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    private static boolean isPublicKey(byte[] data) {
        // Each algorithm is tried in turn and the first successful parse answers true; the
        // failures are expected and ignored.
        String[] algorithms = {"RSA", "EC", "DSA", "Ed25519"};
        for (int i = 0; i < algorithms.length; i++) {
            try {
                KeyFactory.getInstance(algorithms[i]).generatePublic(new X509EncodedKeySpec(data));
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /** SubjectPublicKeyInfo DER of a PEM key text; an RSA (PKCS#1) key is wrapped in one. */
    private static byte[] publicKeyOf(String text) throws CalDavException {
        boolean rsa = text.contains(RSA_KEY_BEGIN);
        String begin = rsa ? RSA_KEY_BEGIN : KEY_BEGIN;
        // Callers reach this only after finding a begin marker, so indexOf is not -1 here; the end
        // marker is searched from the end of the begin marker.
        int start = text.indexOf(begin) + begin.length();
        int end = text.indexOf(rsa ? RSA_KEY_END : KEY_END, start);
        if (end < 0) {
            throw new CalDavException(273, "Unterminated public key text.");
        }
        byte[] key;
        try {
            // The MIME decoder skips line breaks and other characters outside the base64 alphabet,
            // so wrapped PEM lines decode as one block.
            key = Base64.getMimeDecoder().decode(text.substring(start, end));
        } catch (IllegalArgumentException e) {
            throw new CalDavException(273, "Invalid public key text: " + e.getMessage());
        }
        if (!rsa) {
            return key;
        }
        // A leading zero byte is the BIT STRING's count of unused bits. For a 270-byte PKCS#1 key
        // the BIT STRING holds 271 bytes and takes 275 with its header; with the 15-byte algorithm
        // identifier the SEQUENCE content is 290 bytes, giving header 30 82 01 22.
        byte[] bits = TextUtil.concat(new byte[] {0}, key);
        return der(0x30, TextUtil.concat(RSA_ALGORITHM, der(0x03, bits)));
    }

    /** A DER element: tag, definite length, content. */
    private static byte[] der(int tag, byte[] content) {
        int n = content.length;
        byte[] head;
        // Lengths below 128 take one byte; longer ones take 0x81, 0x82 or 0x83 followed by one,
        // two or three length bytes, for example 271 becomes 82 01 0F.
        if (n < 0x80) {
            head = new byte[] {(byte) tag, (byte) n};
        } else if (n < 0x100) {
            head = new byte[] {(byte) tag, (byte) 0x81, (byte) n};
        } else if (n < 0x10000) {
            head = new byte[] {(byte) tag, (byte) 0x82, (byte) (n >> 8), (byte) n};
        } else {
            head = new byte[] {(byte) tag, (byte) 0x83, (byte) (n >> 16), (byte) (n >> 8), (byte) n};
        }
        return TextUtil.concat(head, content);
    }
}
