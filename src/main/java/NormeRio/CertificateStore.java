/*
 * Contract for a store of keys, certificates, secrets and named records. Private keys, passwords,
 * secrets and signatures are addressed by alias, while records, raw bytes and item lists are
 * addressed by name. Implementations also expose one X509 certificate through setCertificate and
 * getCertificate, and a flush step.
 */
package NormeRio;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Vector;

interface CertificateStore
{

    public abstract void setKeyEntry(String alias, Certificate certificate, PrivateKey privateKey, String password, Certificate chain[]);

    public abstract Certificate[] getCertificateChain(String alias);

    public abstract void writeRecord(String name, int first, int second, int third, StoreItem item, StoreValue value, Vector entries, String text, int count, 
            String extra);

    /**
     * This is the only member that declares a checked Exception, so callers of applyOptions must
     * handle a failure.
     */
    public abstract void applyOptions(StoreOptions options)
        throws Exception;

    public abstract void removeEntry(String alias);

    public abstract StoreValue buildValue(String name, byte data[]);

    public abstract StoreValue buildValueFromText(String name, String text);

    public abstract byte[] readRawBytes(String name);

    public abstract StoreItem[] listItems(String name);

    public abstract X509Certificate getCertificate();

    public abstract int size();

    public abstract String getAliasFor(String name, String type);

    public abstract boolean containsKey(String alias);

    public abstract String getAliasName(String name);

    public abstract PrivateKey getPrivateKey(String alias, String password);

    /**
     * The signature comes back as a String rather than bytes, so its text encoding is up to the
     * implementation.
     */
    public abstract String signData(String alias, byte data[]);

    public abstract PublicKey getPublicKey(String alias, byte data[]);

    public abstract void setSecret(String alias, String secret, String password, int flags);

    /**
     * The argument order differs from setSecret here: the secret bytes come first, then the alias.
     */
    public abstract void setSecretBytes(byte secret[], String alias, String password, int flags);

    /**
     * Takes the same parameter list as writeRecord.
     */
    public abstract void writeRecordTo(String name, int first, int second, int third, StoreItem item, StoreValue value, Vector entries, String text, int count, 
            String extra);

    public abstract void setBlob(int type, byte data[], String name);

    public abstract void flush();

    public abstract void setCertificate(X509Certificate certificate);

    public abstract String computeDigest(byte data[], long offset, int start, int length, String algorithm);
}
