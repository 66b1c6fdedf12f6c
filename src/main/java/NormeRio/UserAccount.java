/*
 * Holds one account's name, host, stored authentication string and privilege list. It answers two
 * checks: whether the account has a privilege, and whether a client's password token matches the
 * stored double SHA-1 hash, by recovering SHA1(pw) from the token and hashing it again.
 */
package NormeRio;

import java.security.MessageDigest;
import java.util.HexFormat;

/**
 * A user of the settings: name, host, stored authentication string and privileges.
 */
class UserAccount {
    private final String name;
    private final String host;
    private final String authenticationString;
    private final String privileges;

    UserAccount(String name, String host, String authenticationString, String privileges) {
        this.name = name;
        this.host = host;
        this.authenticationString = authenticationString;
        // Spaces are dropped and commas added at both ends, so "Select, Insert" becomes
        // ",Select,Insert," and a search for ",select," cannot match part of a longer name.
        this.privileges = "," + privileges.replace(" ", "") + ",";
    }

    public String getName() {
        return name;
    }

    public String getHost() {
        return host;
    }

    public String getAuthenticationString() {
        return authenticationString;
    }

    public boolean hasPrivilege(Privilege privilege) {
        // A null privilege always passes; case is ignored on both sides.
        return privilege == null || privileges.toLowerCase().indexOf("," + privilege.name().toLowerCase() + ",") >= 0;
    }

    /** Checks a mysql_native_password token: SHA1(pw) XOR SHA1(scramble + SHA1(SHA1(pw))). */
    boolean checkNativePassword(byte[] scramble, byte[] token) throws Exception {
        if (!authenticationString.startsWith("SHA1SHA1:")) {
            return false;
        }
        byte[] stored = HexFormat.of().parseHex(authenticationString.substring("SHA1SHA1:".length()).toLowerCase());
        if (token.length == 0) {
            return false;
        }
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        sha1.update(scramble);
        // digest(stored) hashes the scramble followed by the stored bytes, then resets the digest
        // so it can be reused below.
        byte[] mask = sha1.digest(stored);
        if (token.length != mask.length) {
            return false;
        }
        byte[] hash1 = new byte[mask.length];
        for (int i = 0; i < mask.length; i++) {
            // With the right token, token XOR SHA1(scramble + stored) equals SHA1(pw), whose own
            // SHA-1 must equal the stored bytes.
            hash1[i] = (byte) (token[i] ^ mask[i]);
        }
        return MessageDigest.isEqual(sha1.digest(hash1), stored);
    }
}
