/*
 * Tests EncryptedDataGenerator by encrypting an element, or an element's content, of a fixed XML
 * document and decrypting the output with Santuario's XMLCipher. Each check confirms that the
 * plaintext is absent from the output and that the decrypted tree equals the original. A BeforeAll
 * hook creates a self-signed RSA certificate and key with the openssl command and stores them in
 * static fields that all tests use. The cases cover OAEP and PKCS#1 v1.5 key transport, an OAEP
 * digest setting, a caller-supplied symmetric key without EncryptedKey, and the error codes for
 * refused input.
 */
package NormeRio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyFactory;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Vector;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;
import org.apache.xml.security.encryption.XMLCipher;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** XML encryption, decrypted by Apache Santuario (org.apache.santuario:xmlsec, test scope). */
class EncryptedDataGeneratorTest {
    /**
     * The document contains a comment, an entity-escaped attribute, escaped text and a child
     * element, and decryption must restore each of them exactly.
     */
    static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><doc id=\"1\"><!-- c -->"
            + "<secret a=\"x&amp;y\">top &lt; secret<b>bold</b></secret><card>4111</card></doc>";
    static X509Certificate cert;
    static Key privateKey;

    @BeforeAll
    static void makeRecipient() throws Exception {
        // Santuario has to be initialised before XMLCipher is used.
        org.apache.xml.security.Init.init();
        File dir = Files.createTempDirectory("xenc").toFile();
        // Runs in a fresh temp directory so that k.pem and c.pem are written there; -nodes leaves
        // the key without a passphrase.
        Process p = new ProcessBuilder("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", "k.pem",
                "-out", "c.pem", "-subj", "/CN=Bob", "-days", "2").directory(dir).redirectErrorStream(true).start();
        // The merged output is drained before waitFor so the child cannot block on a full pipe.
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Files.readAllBytes(new File(dir, "c.pem").toPath())));
        // Removes the dash-delimited header and footer lines; the MIME decoder skips the line
        // breaks left in the base64 body.
        String pem = new String(Files.readAllBytes(new File(dir, "k.pem").toPath())).replaceAll("-----[A-Z ]+-----", "");
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(pem)));
    }

    static String generate(String path, int type, String algorithm, boolean oaep, byte[] key, boolean withCert) {
        return generate(new EncryptedDataGenerator(), path, type, algorithm, oaep, key, withCert);
    }

    /**
     * Sets the recipient name to bob, the algorithm and the OAEP flag, and passes one spec with id
     * ED1 for path and type. It also passes the given symmetric key and, when withCert is true,
     * the test certificate as recipient, then returns the generator's output text.
     */
    static String generate(EncryptedDataGenerator g, String path, int type, String algorithm, boolean oaep, byte[] key,
            boolean withCert) {
        g.setInputText(XML);
        XmlRewriter settings = new XmlRewriter(null, null);
        settings.setAlgorithm(algorithm);
        settings.setUseOaep(oaep);
        settings.setRecipient("bob");
        Vector specs = new Vector();
        specs.add(new XmlElementSpec(path, type, "ED1", ""));
        g.generate(settings, specs, new SymmetricKey(key), withCert ? new RecipientCertificate(cert) : null,
                new IntList(), new IntList());
        return g.getOutput();
    }

    /**
     * Namespace awareness lets getElementsByTagNameNS find the xenc element, and normalizeDocument
     * merges adjacent text nodes so isEqualNode compares like for like.
     */
    static Document parse(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document d = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        d.normalizeDocument();
        return d;
    }

    /**
     * Decrypts in place with key, or with kek to unwrap the embedded EncryptedKey when key is
     * null, then compares against a fresh parse of XML.
     */
    static void assertDecryptsToOriginal(String encrypted, String hidden, Key kek, Key key) throws Exception {
        assertFalse(encrypted.contains(hidden), encrypted);
        Document doc = parse(encrypted);
        NodeList list = doc.getElementsByTagNameNS("http://www.w3.org/2001/04/xmlenc#", "EncryptedData");
        assertEquals(1, list.getLength());
        XMLCipher cipher = XMLCipher.getInstance();
        cipher.init(XMLCipher.DECRYPT_MODE, key);
        if (kek != null) {
            cipher.setKEK(kek);
        }
        cipher.doFinal(doc, (Element) list.item(0));
        doc.normalizeDocument();
        // Both sides are normalized first, so split text nodes do not cause a false mismatch.
        assertTrue(parse(XML).getDocumentElement().isEqualNode(doc.getDocumentElement()));
    }

    @Test
    void elementWithOaepEncryptedKey() throws Exception {
        // Type 0 on /doc/secret with AES256, OAEP and the certificate: the key is wrapped with
        // rsa-oaep-mgf1p, and the recipient name appears as the KeyName.
        String out = generate("/doc/secret", 0, "AES256", true, new byte[0], true);
        assertTrue(out.contains("xmlenc#rsa-oaep-mgf1p") && out.contains("<ds:KeyName>bob</ds:KeyName>"));
        assertDecryptsToOriginal(out, "bold", privateKey, null);
    }

    @Test
    void contentWithRsa15AndTripleDes() throws Exception {
        String out = generate("/doc/card", 1, "3DES", false, new byte[0], true);
        // Type 1 keeps the card element and places EncryptedData inside it; 3DES without OAEP
        // gives rsa-1_5 key transport.
        assertTrue(out.contains("<card><xenc:EncryptedData") && out.contains("xmlenc#rsa-1_5"));
        assertDecryptsToOriginal(out, "4111", privateKey, null);
    }

    @Test
    void oaepDigestWritesRsaOaepThatCarriesTheMgf() throws Exception {
        EncryptedDataGenerator g = new EncryptedDataGenerator();
        g.setOaepDigest("SHA256");
        String out = generate(g, "/doc/secret", 0, "AES256", true, new byte[0], true);
        // With an OAEP digest set, the method switches to the xmlenc11 rsa-oaep URI and a separate
        // MGF names SHA-256.
        assertTrue(out.contains("xmlenc11#rsa-oaep\"") && out.contains("xmlenc11#mgf1sha256"), out);
        assertDecryptsToOriginal(out, "bold", privateKey, null);
    }

    @Test
    void keyNameOnlyWithSuppliedKeyAndGcmNamesRefused() throws Exception {
        byte[] key = CryptoCipherTest.bytes(16, 3);
        // With a 16-byte key for AES128 and no certificate, no EncryptedKey is written, so
        // decryption needs that same key.
        String out = generate("/doc/secret", 0, "AES128", false, key, false);
        assertFalse(out.contains("EncryptedKey"));
        assertDecryptsToOriginal(out, "bold", null, new SecretKeySpec(key, "AES"));
        assertEquals(612, assertThrows(Bzip2Exception.class,
                () -> generate("/doc/secret", 0, "AES128GCM", false, key, false)).getCode());
    }

    @Test
    void missingElementOrKeyRefused() {
        // A path that matches nothing is refused with 610. Without a certificate or a supplied key
        // the code is 612, the same as for the GCM name above.
        assertEquals(610, assertThrows(Bzip2Exception.class,
                () -> generate("/doc/none", 0, "AES256", true, new byte[0], true)).getCode());
        assertEquals(612, assertThrows(Bzip2Exception.class,
                () -> generate("/doc/card", 0, "AES256", true, new byte[0], false)).getCode());
    }
}
