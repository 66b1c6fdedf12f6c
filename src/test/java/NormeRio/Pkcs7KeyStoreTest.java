/*
 * Creates certificates and P7B bundles with the openssl command line in a temporary directory,
 * then loads them with Pkcs7KeyStore. makeBundle runs once, and every test shares dir and its
 * files; two tests add further certificates there. The checks cover the order of entries (issuer
 * first), subject lookup, hashes compared with openssl's own fingerprints, and the error code for
 * each kind of bad input.
 */
package NormeRio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.HexFormat;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** P7B bundles made by openssl (crl2pkcs7), checked against openssl's own fingerprints. */
class Pkcs7KeyStoreTest {
    /**
     * Set once by makeBundle. Every openssl command runs here, so plain file names in the commands
     * refer to this directory.
     */
    static File dir;

    /**
     * Runs a command in dir with stderr merged into stdout. The test fails, showing that output,
     * if the exit code is not 0. Otherwise the output is returned.
     */
    static String sh(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so the child never blocks on a full pipe.
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(0, p.waitFor(), out);
        return out;
    }

    @BeforeAll
    static void makeBundle() throws Exception {
        dir = Files.createTempDirectory("p7b").toFile();
        String ec = "ec_paramgen_curve:P-256";
        // A self-signed CA with a P-256 key.
        sh("openssl", "req", "-x509", "-newkey", "ec", "-pkeyopt", ec, "-nodes", "-keyout", "ca.key", "-out", "ca.pem",
                "-subj", "/CN=Test CA", "-days", "2");
        // The subject is given as O then CN; the store is expected to report it in reverse order
        // as "CN=Leaf,O=Example".
        sh("openssl", "req", "-newkey", "ec", "-pkeyopt", ec, "-nodes", "-keyout", "leaf.key", "-out", "leaf.csr",
                "-subj", "/O=Example/CN=Leaf");
        sh("openssl", "x509", "-req", "-in", "leaf.csr", "-CA", "ca.pem", "-CAkey", "ca.key", "-CAcreateserial",
                "-out", "leaf.pem", "-days", "2");
        // Both bundles list the leaf before the CA, so the issuer-first order checked below has to
        // come from the loader. The second command writes the same bundle in DER form.
        sh("openssl", "crl2pkcs7", "-nocrl", "-certfile", "leaf.pem", "-certfile", "ca.pem", "-out", "b.p7b");
        sh("openssl", "crl2pkcs7", "-nocrl", "-certfile", "leaf.pem", "-certfile", "ca.pem", "-outform", "DER", "-out", "b.der");
    }

    static String fingerprint(String alg) throws Exception {
        String out = sh("openssl", "x509", "-in", "leaf.pem", "-noout", "-fingerprint", "-" + alg);
        // openssl prints a line like "SHA1 Fingerprint=AB:CD:…". Taking the text after '=',
        // dropping the colons and lowering the case gives "abcd…", the same form HexFormat
        // produces.
        return out.substring(out.indexOf('=') + 1).trim().replace(":", "").toLowerCase();
    }

    @Test
    void loadsIssuerFirstAndFindsByNameOrStar() throws Exception {
        String[] files = {"b.p7b", "b.der"};
        for (String f : files) {
            Pkcs7KeyStore store = new Pkcs7KeyStore();
            // The PEM bundle is passed as 11 with its path's bytes, and the DER bundle as 0 with
            // its contents.
            store.load(f.endsWith("der") ? 0 : 11, f.endsWith("der") ? Files.readAllBytes(new File(dir, f).toPath())
                    : new File(dir, f).getPath().getBytes(), "");
            assertEquals(2, store.entries.size());
            // The CA is expected first even though the bundle lists it second.
            assertEquals("CN=Test CA", ((FileHashes) store.entries.get(0)).path);
            assertEquals("CN=Leaf,O=Example", ((FileHashes) store.entries.get(1)).path);
            // The lookup uses lower case and a space after the comma and is still expected to find
            // the leaf.
            CertificateRecord r = store.findCertificate("cn=leaf, o=example", null);
            assertEquals("CN=Test CA", r.issuer);
            assertEquals(fingerprint("sha1"), HexFormat.of().formatHex(r.sha1Hash));
            assertEquals(fingerprint("sha256"), HexFormat.of().formatHex(r.sha256Hash));
            assertEquals(fingerprint("md5"), ((FileHashes) store.entries.get(1)).getMd5());
            // "*" is expected to select the leaf rather than the CA.
            assertEquals("CN=Leaf,O=Example", store.findCertificate("*", null).subject);
            // selectedEntry is expected to be the leaf picked by the last lookup, which is not
            // self-signed.
            assertFalse(store.selectedEntry.selfSigned);
        }
    }

    @Test
    void chainGivenIntermediateLeafRootKeepsAllThree() throws Exception {
        // An intermediate CA signed by the test CA, then the leaf CSR signed again by the
        // intermediate.
        sh("openssl", "req", "-newkey", "ec", "-pkeyopt", "ec_paramgen_curve:P-256", "-nodes", "-keyout", "i.key",
                "-out", "i.csr", "-subj", "/CN=Inter");
        sh("openssl", "x509", "-req", "-in", "i.csr", "-CA", "ca.pem", "-CAkey", "ca.key", "-out", "i.pem", "-days", "2");
        sh("openssl", "x509", "-req", "-in", "leaf.csr", "-CA", "i.pem", "-CAkey", "i.key", "-out", "l2.pem", "-days", "2");
        // The bundle order is intermediate, leaf, root; the store is expected to reorder it to
        // root, intermediate, leaf.
        sh("openssl", "crl2pkcs7", "-nocrl", "-certfile", "i.pem", "-certfile", "l2.pem", "-certfile", "ca.pem",
                "-outform", "DER", "-out", "c.der");
        Pkcs7KeyStore store = new Pkcs7KeyStore();
        store.load(0, Files.readAllBytes(new File(dir, "c.der").toPath()), "");
        String[] names = {"CN=Test CA", "CN=Inter", "CN=Leaf,O=Example"};
        assertEquals(3, store.entries.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((FileHashes) store.entries.get(i)).path);
            assertEquals(names[i], store.findCertificate(names[i], null).subject);
        }
    }

    @Test
    void certificateOutsideTheChainKept() throws Exception {
        // A self-signed certificate that is unrelated to the CA or leaf.
        sh("openssl", "req", "-x509", "-newkey", "ec", "-pkeyopt", "ec_paramgen_curve:P-256", "-nodes", "-keyout", "o.key",
                "-out", "o.pem", "-subj", "/CN=Other", "-days", "2");
        sh("openssl", "crl2pkcs7", "-nocrl", "-certfile", "leaf.pem", "-certfile", "ca.pem", "-certfile", "o.pem",
                "-outform", "DER", "-out", "o.der");
        Pkcs7KeyStore store = new Pkcs7KeyStore();
        store.load(0, Files.readAllBytes(new File(dir, "o.der").toPath()), "");
        // The unrelated certificate is expected to stay as a third entry and to be found by its
        // subject.
        assertEquals(3, store.entries.size());
        assertEquals("CN=Other", store.findCertificate("CN=Other", null).subject);
    }

    @Test
    void badInputRefusedWithItsCode() throws Exception {
        Pkcs7KeyStore store = new Pkcs7KeyStore();
        // A path to a file that does not exist.
        assertEquals(303, assertThrows(CertificateStoreException.class,
                () -> store.load(11, new File(dir, "none.p7b").getPath().getBytes(), "")).getCode());
        // A PEM header followed by a body that is too short; the expected code here is 0.
        assertEquals(0, assertThrows(CertificateStoreException.class,
                () -> store.load(0, "-----BEGIN PKCS7-----\nAAAA\n".getBytes(), "")).getCode());
        // A certificate request is a readable file but not a certificate bundle.
        assertEquals(271, assertThrows(CertificateStoreException.class,
                () -> store.load(0, Files.readAllBytes(new File(dir, "leaf.csr").toPath()), "")).getCode());
        // A valid bundle is loaded first, so the failure that follows can only come from the name
        // not matching any entry.
        store.load(11, new File(dir, "b.p7b").getPath().getBytes(), "");
        assertEquals(272, assertThrows(CertificateStoreException.class,
                () -> store.findCertificate("CN=Nobody", null)).getCode());
    }
}
