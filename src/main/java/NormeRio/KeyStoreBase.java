package NormeRio;

import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HexFormat;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Certificate store: the loaded entries (FileHashes), the certificate last found, and the X.509 fields of an entry.
 */
abstract class KeyStoreBase {
    Vector entries = new Vector();
    String selectedSubject = "";
    CertificateInfo selectedEntry;

    public abstract void load(int storeType, byte[] storage, String password);

    public abstract CertificateRecord findCertificate(String certDn, byte[] encodedCert);

    String getSubject(FileContent c) {
        return c.certificate.getSubjectX500Principal().getName();
    }

    String getIssuer(FileContent c) {
        return c.certificate.getIssuerX500Principal().getName();
    }

    byte[] getEncoded(FileContent c) {
        return c.getData();
    }

    /** Hex, upper case. */
    String getSerialNumber(FileContent c) {
        return HexFormat.of().withUpperCase().formatHex(c.certificate.getSerialNumber().toByteArray());
    }

    int getVersion(FileContent c) {
        return c.certificate.getVersion();
    }

    Date getNotBefore(FileContent c) {
        return c.certificate.getNotBefore();
    }

    Date getNotAfter(FileContent c) {
        return c.certificate.getNotAfter();
    }

    String getSignatureAlgorithm(FileContent c) {
        return c.certificate.getSigAlgName();
    }

    byte[] getPublicKey(FileContent c) {
        return c.certificate.getPublicKey().getEncoded();
    }

    String getPublicKeyAlgorithm(FileContent c) {
        return c.certificate.getPublicKey().getAlgorithm();
    }

    /** The key usage bits set, by their RFC 5280 names, comma-separated; "" without the extension. */
    String getKeyUsage(FileContent c) {
        String[] names = {"digitalSignature", "nonRepudiation", "keyEncipherment", "dataEncipherment",
            "keyAgreement", "keyCertSign", "cRLSign", "encipherOnly", "decipherOnly"};
        boolean[] bits = c.certificate.getKeyUsage();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; bits != null && i < bits.length && i < names.length; i++) {
            if (bits[i]) {
                sb.append(sb.length() > 0 ? "," : "").append(names[i]);
            }
        }
        return sb.toString();
    }

    /** The OIDs of the extensions, comma-separated. */
    String getExtensions(FileContent c) {
        X509Certificate x = c.certificate;
        Set<String> oids = new TreeSet<String>();
        if (x.getCriticalExtensionOIDs() != null) {
            oids.addAll(x.getCriticalExtensionOIDs());
        }
        if (x.getNonCriticalExtensionOIDs() != null) {
            oids.addAll(x.getNonCriticalExtensionOIDs());
        }
        return String.join(",", oids);
    }

    /** A PKCS#7 bundle carries no friendly names. */
    String getFriendlyName(FileContent c) {
        return "";
    }
}
