/*
 * Maps a curve name, matched without regard to case, to an object identifier string by its
 * position in a fixed list.
 */
package NormeRio;

class OidLookup {
    /** RFC 8410 curve OIDs. */
    public static String getOid(String name) {
        String[] names = {"X25519", "X448", "Ed25519", "Ed448"};
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(name)) {
                // The list position picks the last arc, so "ed25519" at index 2 gives 1.3.101.112.
                return "1.3.101." + (110 + i);
            }
        }
        throw new Bzip2Exception(446, "Unknown curve: " + name);
    }
}
