package NormeRio;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HexFormat;
import javax.security.auth.x500.X500Principal;

class HashUtil {
    public static byte[] readFile(String path) throws java.io.IOException {
        return Files.readAllBytes(Paths.get(path));
    }

    /** A DN in canonical form (RFC 2253, lower case, spaces trimmed); text that is no DN is only lowered. */
    public static String normalize(String dn) {
        try {
            return new X500Principal(dn).getName(X500Principal.CANONICAL);
        } catch (IllegalArgumentException e) {
            return dn.trim().toLowerCase();
        }
    }

    public static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new CryptoException(16, "Unknown digest: " + algorithm);
        }
    }

    public static String hexDigest(String algorithm, byte[] data) {
        return HexFormat.of().formatHex(digest(algorithm, data));
    }
}
