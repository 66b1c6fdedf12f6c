/*
 * Encrypts a byte array under the public key of a recipient certificate with RSA. Callers set the
 * recipient, the padding mode, the input and, for OAEP, the digests and label through setters,
 * then call encrypt and read getOutput. The setters only store values, so encrypt must come after
 * them.
 */
package NormeRio;

import java.security.spec.MGF1ParameterSpec;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

/**
 * RSA key transport to the recipient certificate's key: OAEP (digest, MGF1 digest, optional hex label) or PKCS#1 v1.5.
 */
class RsaKeyWrapper {
    private RecipientCertificate recipient;
    private boolean useOaep;
    private byte[] input;
    /**
     * Used as the MGF1 digest in the OAEP spec, not as the main OAEP digest.
     */
    private String oaepHash = "SHA-1";
    /**
     * Used as the main OAEP digest; it is taken as a JDK name as given, with no normalising.
     */
    private String hashAlgorithm = "SHA-1";
    private byte[] label;
    /**
     * Stays null until encrypt succeeds.
     */
    private byte[] output;

    /** owner and lock of the component pattern; the wrapper needs neither. */
    RsaKeyWrapper(Object owner, Object lock) {
    }

    public void setRecipientCert(RecipientCertificate recipient) {
        this.recipient = recipient;
    }

    public void setUseOaep(boolean useOaep) {
        this.useOaep = useOaep;
    }

    public void setInput(byte[] input) {
        this.input = input;
    }

    public void setOaepHash(String name) {
        oaepHash = jdkDigestName(name);
    }

    public void setHashAlgorithm(String jdkName) {
        hashAlgorithm = jdkName;
    }

    /**
     * The text must be hex digits, or parseHex throws IllegalArgumentException; with no label set,
     * encrypt uses the default empty OAEP label.
     */
    public void setOaepLabel(String hex) {
        label = HexFormat.of().parseHex(hex);
    }

    public void encrypt() {
        try {
            Cipher c = Cipher.getInstance(useOaep ? "RSA/ECB/OAEPPadding" : "RSA/ECB/PKCS1Padding");
            if (useOaep) {
                // The OAEP parameters are built from hashAlgorithm as the digest, MGF1 with
                // oaepHash, and the label if one was set.
                c.init(Cipher.ENCRYPT_MODE, recipient.certificate.getPublicKey(), new OAEPParameterSpec(hashAlgorithm,
                        "MGF1", new MGF1ParameterSpec(oaepHash),
                        label == null ? PSource.PSpecified.DEFAULT : new PSource.PSpecified(label)));
            } else {
                c.init(Cipher.ENCRYPT_MODE, recipient.certificate.getPublicKey());
            }
            output = c.doFinal(input);
        } catch (java.security.GeneralSecurityException e) {
            // Any JCE failure, such as an unknown digest name or a bad key, becomes an unchecked
            // CryptoException.
            throw new CryptoException(612, "Cannot encrypt the key: " + CalDavException.describe(e));
        }
    }

    public byte[] getOutput() {
        return output;
    }

    /** "sha256", "SHA-256" or "SHA256" give "SHA-256". */
    static String jdkDigestName(String name) {
        // Hyphens are dropped before the SHA prefix is rebuilt, so "sha-256" becomes "SHA256" and
        // then "SHA-256"; a name without the SHA prefix is returned upper-case with its hyphens
        // removed.
        String n = name.toUpperCase().replace("-", "");
        return n.startsWith("SHA") ? "SHA-" + n.substring(3) : n;
    }
}
