package NormeRio;

/** The key a name is stored under: the SqlNames form. */
class NameNormalizer {
    public static String normalize(String name) {
        return SqlNames.normalizeName(name);
    }
}
