package NormeRio;

import static org.junit.jupiter.api.Assertions.*;

import java.security.MessageDigest;
import java.security.Security;
import org.junit.jupiter.api.Test;

/** Digests, the reflective provider and the OID tables against the JDK. */
class DigestProviderTest {
    static final byte[] DATA = "The quick brown fox".getBytes();

    @Test
    void digestsEqualMessageDigest() throws Exception {
        Sha512Digest sha = new Sha512Digest();
        sha.update(DATA, 0, 5);
        sha.update(DATA, 5, DATA.length - 5);
        assertArrayEquals(MessageDigest.getInstance("SHA-512").digest(DATA), sha.digest());
        assertArrayEquals(MessageDigest.getInstance("MD5").digest(DATA), new Md5Digester(DATA).getHash());
        assertThrows(DigestFailureException.class, () -> new Sha512Digest(new byte[8]));
    }

    /** A provider class found by name. */
    public static class LocalProvider {
        public Digest getHashAlgorithm(String name) {
            return DigestProvider.getInstance(name);
        }

        public Digest getTlsHashAlgorithm(String name) {
            return DigestProvider.getInstance(name.replace("TLS-", ""));
        }

        public CipherSpec getSymmetricAlgorithm(String name) {
            return CipherRegistry.get(name);
        }
    }

    @Test
    void reflectiveProviderCallsTheNamedClass() throws Exception {
        ReflectiveCryptoProvider p = new ReflectiveCryptoProvider(LocalProvider.class.getName());
        assertEquals(LocalProvider.class.getName(), p.getName());
        Digest d = (Digest) p.getTlsHashAlgorithm("SHA-256");
        d.update(DATA, 0, DATA.length);
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(DATA), d.digest());
        assertEquals(64, ((Digest) p.getTlsHashAlgorithm("TLS-SHA-512")).digest().length);
        assertTrue(p.getSymmetricAlgorithm("aes") instanceof AesCipherSpec);
        CryptoException e = assertThrows(CryptoException.class, () -> p.getKeyedHashAlgorithm("HmacSHA1"));
        assertTrue(e.getMessage().startsWith("Could not create instance of keyed hash algorithm \"HmacSHA1\""));
        assertThrows(CryptoException.class, () -> p.getSymmetricAlgorithm("rot13"));
        assertThrows(ClassNotFoundException.class, () -> new ReflectiveCryptoProvider("NormeRio.NoSuchProvider"));
    }

    @Test
    void hashOidsAgreeWithJdkProvider() {
        // the JDK lists no OID for MD5
        assertEquals("md5", AlgorithmOids.oidToHashName(AlgorithmOids.hashNameToOid("MD5")));
        String[] names = {"sha1", "sha224", "sha256", "sha384", "sha512"};
        for (String name : names) {
            String oid = AlgorithmOids.hashNameToOid(name.toUpperCase());
            String jdk = Security.getProvider("SUN").getService("MessageDigest", oid).getAlgorithm();
            assertEquals(name, jdk.replace("-", "").toLowerCase());
            assertEquals(name, AlgorithmOids.oidToHashName(oid));
        }
        assertEquals("", AlgorithmOids.oidToHashNameSafe("1.2.3"));
        assertThrows(Bzip2Exception.class, () -> AlgorithmOids.hashNameToOid("sha3"));
        assertEquals("RSAES-OAEP", AlgorithmOids.oidToEncryptionName("1.2.840.113549.1.1.7"));
        assertEquals(256, AlgorithmOids.oidToKeySize("2.16.840.1.101.3.4.1.42"));
    }
}
