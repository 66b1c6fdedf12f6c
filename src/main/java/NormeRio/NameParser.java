package NormeRio;

import java.util.ArrayList;

/** Splits a dotted name into catalog, schema and name. */
class NameParser {
    /** Always three parts, the missing leading ones null: "s.t" gives [null, s, t]. */
    public static String[] splitName(Tokenizer tokens) throws CoreException {
        ArrayList<String> parts = new ArrayList<String>();
        boolean wantName = true;
        String t;
        while ((t = tokens.next()) != null) {
            if (wantName == t.equals(".")) {
                throw new CoreException("Parser", "Malformed name near: " + t);
            }
            if (wantName) {
                parts.add(t);
            }
            wantName = !wantName;
        }
        if (wantName || parts.size() > 3) {
            throw new CoreException("Parser", "A name has one to three parts.");
        }
        while (parts.size() < 3) {
            parts.add(0, null);
        }
        return parts.toArray(new String[3]);
    }

    public static String[] parse(NameReader reader) throws CoreException {
        return splitName(reader);
    }
}
