/*
 * Round-trips ASN.1 DER and BER elements through the package's decoders and DerWriter, using bytes
 * produced by the JDK as the reference. Each test checks that decode consumes exactly the
 * element's length and that writing it back gives the same bytes. It also checks the fields that
 * were parsed, such as OIDs and RDN counts. The EC and Ed25519 tests encode generated keys as
 * PKCS#8 and require KeyFactory and the openssl command line to accept them; opensslPublicKey
 * needs an openssl binary on the PATH.
 */
package NormeRio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.HexFormat;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.security.auth.x500.X500Principal;
import org.ietf.jgss.Oid;
import org.junit.jupiter.api.Test;

/** DER elements against the JDK (Oid, X500Principal, OAEP parameters, KeyFactory) and openssl. */
class Asn1DerTest {
    @Test
    void oidDecodeAndWriteEqualJgssOid() throws Exception {
        // getDER returns the complete element with its tag and length, so decode must report that
        // many bytes consumed.
        byte[] der = new Oid("1.2.840.113549.1.1.7").getDER();
        OidDecoder d = new DefaultOidDecoder();
        assertEquals(der.length, d.decode(der, 0));
        assertEquals("1.2.840.113549.1.1.7", d.oid);
        DerWriter w = new DerWriter();
        d.writeTo(w);
        assertArrayEquals(der, w.toByteArray());
        // An OID element with an empty body must be rejected with a Bzip2Exception carrying code
        // 446.
        Bzip2Exception e = assertThrows(Bzip2Exception.class, () -> new OidDecoder().decode(new byte[] {6, 0}, 0));
        assertEquals(446, e.getCode());
    }

    @Test
    void sequencesRoundTrip() throws Exception {
        byte[] sha256 = algId("2.16.840.1.101.3.4.2.1");
        DerSequence s = new DerSequence();
        assertEquals(sha256.length, s.decode(sha256, 0));
        // A single decode call must leave the sequence and both of its parts complete.
        assertTrue(s.complete && s.first.complete && s.second.complete);
        DerWriter w = new DerWriter();
        s.encode(w);
        assertArrayEquals(sha256, w.toByteArray());
        // A second decoder type must decode and re-encode the same bytes identically.
        DualStageDecoder d = new DualStageDecoder();
        d.decode(sha256, 0);
        assertTrue(d.complete);
        w = new DerWriter();
        d.encode(w);
        assertArrayEquals(sha256, w.toByteArray());
    }

    /**
     * Builds an AlgorithmIdentifier SEQUENCE of the OID followed by a NULL; for an 11-byte OID, r
     * is 15 bytes long and the length byte is 13.
     */
    static byte[] algId(String oid) throws Exception {
        byte[] o = new Oid(oid).getDER();
        byte[] r = new byte[o.length + 4];
        r[0] = 0x30;
        // A one-byte short-form length, which holds only while o.length + 2 is at most 127.
        r[1] = (byte) (o.length + 2);
        System.arraycopy(o, 0, r, 2, o.length);
        // The byte after this stays 0 from array initialisation, which completes the two-byte
        // NULL.
        r[o.length + 2] = 5;
        return r;
    }

    @Test
    void rdnSequenceRoundTripsX500Principal() {
        // RFC 2253 strings list RDNs most specific first, while the encoding stores them in
        // reverse order (C, O, OU+L, CN), so the multi-valued OU+L entry is stage 2 and holds two
        // attributes.
        byte[] name = new X500Principal("CN=Alice, OU=Dev+L=Here, O=Example, C=DE").getEncoded();
        RdnSequence rdns = new RdnSequence();
        assertEquals(name.length, rdns.decode(name, 0));
        assertEquals(4, rdns.size());
        assertEquals(2, ((RdnEntry) rdns.getStage(2)).size());
        DerWriter w = new DerWriter();
        rdns.encode(w);
        assertArrayEquals(name, w.toByteArray());
    }

    @Test
    void oaepParamsAgainstJdk() throws Exception {
        AlgorithmParameters jdk = AlgorithmParameters.getInstance("OAEP");
        jdk.init(new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
        byte[] der = jdk.getEncoded();
        TaggedAlgorithmParams p = new TaggedAlgorithmParams();
        p.decode(der, 0);
        // Both the outer algorithm identifier and the nested hash identifier must decode to the
        // SHA-256 OID.
        assertEquals("2.16.840.1.101.3.4.2.1", p.algorithm.oid.value);
        assertEquals("2.16.840.1.101.3.4.2.1", p.parameters.hashAlgorithm.oid.value);
        DerWriter w = new DerWriter();
        p.writeTo(w);
        assertArrayEquals(der, w.toByteArray());

        // A non-default label is checked by letting the JDK parse the re-encoded bytes and
        // comparing each field, rather than by comparing bytes.
        jdk = AlgorithmParameters.getInstance("OAEP");
        jdk.init(new OAEPParameterSpec("SHA-1", "MGF1", MGF1ParameterSpec.SHA1, new PSource.PSpecified("abc".getBytes())));
        p = new TaggedAlgorithmParams();
        p.decode(jdk.getEncoded(), 0);
        w = new DerWriter();
        p.writeTo(w);
        AlgorithmParameters back = AlgorithmParameters.getInstance("OAEP");
        back.init(w.toByteArray());
        OAEPParameterSpec spec = back.getParameterSpec(OAEPParameterSpec.class);
        assertEquals("SHA-1", spec.getDigestAlgorithm());
        assertEquals("SHA-1", ((MGF1ParameterSpec) spec.getMGFParameters()).getDigestAlgorithm());
        assertArrayEquals("abc".getBytes(), ((PSource.PSpecified) spec.getPSource()).getValue());
    }

    @Test
    void ecPrivateKeyAcceptedByKeyFactoryAndOpenssl() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
        g.initialize(256);
        // A fresh random key is used each run; reading it back must give the same private scalar,
        // and openssl must derive the JDK's X.509 public key from it.
        KeyPair kp = g.generateKeyPair();
        EcPublicKeyInfo info = new EcPublicKeyInfo();
        info.publicKey = new EcKey((ECPrivateKey) kp.getPrivate(), (ECPublicKey) kp.getPublic());
        DerWriter w = new DerWriter();
        info.encode(w);
        byte[] pkcs8 = w.toByteArray();
        ECPrivateKey k = (ECPrivateKey) KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(pkcs8));
        assertEquals(((ECPrivateKey) kp.getPrivate()).getS(), k.getS());
        assertArrayEquals(kp.getPublic().getEncoded(), opensslPublicKey(pkcs8));
    }

    @Test
    void edDsaPrivateKeyAcceptedByKeyFactoryAndOpenssl() throws Exception {
        KeyPair kp = KeyPairGenerator.getInstance("Ed25519").generateKeyPair();
        // Raw Ed25519 keys are 32 bytes, and the JDK's PKCS#8 and X.509 encodings end with them.
        byte[] priv = kp.getPrivate().getEncoded(), pub = kp.getPublic().getEncoded();
        EdDsaPrivateKey key = new EdDsaPrivateKey(Arrays.copyOfRange(priv, priv.length - 32, priv.length),
                Arrays.copyOfRange(pub, pub.length - 32, pub.length), "Ed25519", new CurveParams("Ed25519"));
        byte[] pkcs8 = key.getEncoded();
        // Signs with the key reloaded from these PKCS#8 bytes and verifies with the original
        // public key, which proves the private key survived.
        Signature s = Signature.getInstance("Ed25519");
        s.initSign(KeyFactory.getInstance("Ed25519").generatePrivate(new PKCS8EncodedKeySpec(pkcs8)));
        s.update(new byte[] {1, 2, 3});
        byte[] sig = s.sign();
        s.initVerify(kp.getPublic());
        s.update(new byte[] {1, 2, 3});
        assertTrue(s.verify(sig));
        // OpenSSL 3.0 reads only version 1 keys (no public key field)
        EdDsaPrivateKey v1 = new EdDsaPrivateKey(key.getPrivateKeyBytes(), null, "Ed25519", new CurveParams("Ed25519"));
        assertArrayEquals(pub, opensslPublicKey(v1.getEncoded()));
    }

    /**
     * Writes the key to a temporary file, has openssl derive the DER public key into a second
     * file, and returns those bytes.
     */
    static byte[] opensslPublicKey(byte[] pkcs8) throws Exception {
        File in = File.createTempFile("key", ".der"), out = File.createTempFile("pub", ".der");
        Files.write(in.toPath(), pkcs8);
        Process p = new ProcessBuilder("openssl", "pkey", "-inform", "DER", "-in", in.getPath(), "-pubout",
                "-outform", "DER", "-out", out.getPath()).redirectErrorStream(true).start();
        // stderr is merged into stdout and read to the end before waitFor, so a full output pipe
        // cannot block the process; the output becomes the message if the exit code is not 0.
        String log = new String(p.getInputStream().readAllBytes());
        assertEquals(0, p.waitFor(), log);
        byte[] r = Files.readAllBytes(out.toPath());
        in.delete();
        out.delete();
        return r;
    }

    @Test
    void berDefiniteAndIndefiniteKeptExactly() {
        HexFormat hex = HexFormat.of();
        String[] inputs = {"310d04024142300302010504020000", "31800402414230800201050000040200000000"};
        for (String input : inputs) {
            // An extra trailing byte is appended, so decode must stop at the element's end and
            // return one less than the array length.
            byte[] ber = hex.parseHex(input + "ff");
            // A chain whose elements are each captured as raw bytes by a ByteAccumulator.
            BufferChain set = new BufferChain() {
                protected FilterStage createStage() {
                    return new ByteAccumulator();
                }
            };
            assertEquals(ber.length - 1, set.decode(ber, 0), input);
            assertEquals(3, set.size());
            DerWriter w = new DerWriter();
            for (int i = 0; i < set.size(); i++) {
                set.getStage(i).writeTo(w);
            }
            // The expected text is the input minus its first four hex digits and, when
            // indefiniteLength is set, minus its last four as well, so each inner element must
            // come back byte for byte as it was read.
            assertEquals(input.substring(4, input.length() - (set.indefiniteLength ? 4 : 0)), hex.formatHex(w.toByteArray()));
        }
        // BinaryColumn writes back only the content that follows the element's tag and length.
        BinaryColumn column = new BinaryColumn();
        column.decode(hex.parseHex("0403616263"), 0);
        DerWriter w = new DerWriter();
        column.writeTo(w);
        assertEquals("616263", hex.formatHex(w.toByteArray()));
    }
}
