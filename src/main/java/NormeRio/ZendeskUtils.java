/*
 * Static helpers used across the connector: null-tolerant and case-insensitive text comparison,
 * name normalization, splitting, parsing with fallback defaults, number formatting, Base64, URL
 * and CSV encoding, file listing, and copying values between DataRecords. Several methods only
 * forward to another method under a different name, so each comparison or parse rule lives in one
 * place. Most helpers accept null rather than throwing: comparisons treat two nulls as equal, and
 * parsers return the caller's default.
 */
package NormeRio;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.URLEncoder;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Shared static text helpers (SqlNames and Utils are the same helpers under other names).
 */
public class ZendeskUtils {

    /**
     * Null and "" count as empty, but " " does not; isBlank covers that case.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    /**
     * trim() drops spaces and control characters, so "\t " is blank.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String defaultIfEmpty(String s, String def) {
        return isEmpty(s) ? def : s;
    }

    /**
     * Two nulls are equal, and a null never equals a non-null.
     */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean matchesIgnoreCase(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static boolean sameText(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /**
     * Both sides are normalized first, so "[Tickets]", "`tickets`" and " TICKETS " are all equal.
     */
    public static boolean namesEqual(String a, String b) {
        return equalsIgnoreCase(normalizeName(a), normalizeName(b));
    }

    public static boolean namesMatch(String a, String b) {
        return namesEqual(a, b);
    }

    public static boolean matches(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /** A name without its quotes ([], ``, "") and surrounding blanks, in upper case: one key per name. */
    public static String normalizeName(String name) {
        // Null stays null, so namesEqual still treats two nulls as equal.
        if (name == null) {
            return null;
        }
        // Trimming comes first, so " [a] " is unwrapped too.
        String s = name.trim();
        // The length check keeps a lone quote character from counting as both the opening and
        // closing quote.
        if (s.length() >= 2) {
            char f = s.charAt(0);
            char l = s.charAt(s.length() - 1);
            // Only one matching pair is removed, and mixed pairs such as "[a`" stay: "[[a]]" gives
            // "[A]".
            if ((f == '[' && l == ']') || (f == '`' && l == '`') || (f == '"' && l == '"')) {
                s = s.substring(1, s.length() - 1);
            }
        }
        // Locale.ROOT keeps upper-casing the same under every default locale.
        return s.toUpperCase(Locale.ROOT);
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        // regionMatches returns false when the prefix is longer than s, so no separate length
        // check is needed.
        return s != null && prefix != null && s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean endsWith(String s, String suffix, boolean ignoreCase) {
        return s != null && suffix != null && s.length() >= suffix.length()
                && s.regionMatches(ignoreCase, s.length() - suffix.length(), suffix, 0, suffix.length());
    }

    /** Case-insensitive membership of a name in a list. */
    public static boolean contains(String[] list, String s) {
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                if (equalsIgnoreCase(list[i], s)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String replace(String s, String from, String to) {
        // An empty search string returns s unchanged, since String.replace would insert the
        // replacement between every character; a null replacement counts as "".
        return s == null || isEmpty(from) ? s : s.replace(from, to == null ? "" : to);
    }

    /** Every field between separators, empty ones included; null gives none. */
    public static String[] split(String s, String sep) {
        ArrayList<String> out = new ArrayList<String>();
        if (s == null) {
            return new String[0];
        }
        int start = 0;
        int at;
        // A null or empty separator skips the loop, so the whole string becomes one field.
        while (!isEmpty(sep) && (at = s.indexOf(sep, start)) >= 0) {
            out.add(s.substring(start, at));
            // Moving past the whole separator stops a multi-character separator from matching
            // again inside itself.
            start = at + sep.length();
        }
        // The tail is always added, so n separators give n+1 fields: "a,,b" gives "a", "", "b",
        // and "a," gives "a", "".
        out.add(s.substring(start));
        return out.toArray(new String[out.size()]);
    }

    public static String[] split(String s, char sep) {
        return split(s, String.valueOf(sep));
    }

    /** The fields, trimmed when asked, empty ones dropped. */
    public static String[] splitList(String s, boolean trim, char sep) {
        // With trim, " a, ,b" gives "a", "b"; without trim, the " " field is kept.
        ArrayList<String> out = new ArrayList<String>();
        String[] parts = split(s, sep);
        for (int i = 0; i < parts.length; i++) {
            String p = trim ? parts[i].trim() : parts[i];
            if (p.length() > 0) {
                out.add(p);
            }
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns a reversed copy; a null array throws NullPointerException.
     */
    public static String[] reorder(String[] names) {
        String[] out = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            out[i] = names[names.length - 1 - i];
        }
        return out;
    }

    public static int parseInt(String s, int def) {
        try {
            // Surrounding blanks are allowed, so " 42 " gives 42; text out of int range, such as
            // "99999999999", fails parsing and gives def.
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean parseBoolean(String s, boolean def) {
        if (isBlank(s)) {
            return def;
        }
        String t = s.trim();
        // Digits must match exactly and words match in any case; anything else, such as "maybe",
        // gives def.
        if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("yes") || t.equals("1") || t.equalsIgnoreCase("on")) {
            return true;
        }
        if (t.equalsIgnoreCase("false") || t.equalsIgnoreCase("no") || t.equals("0") || t.equalsIgnoreCase("off")) {
            return false;
        }
        return def;
    }

    public static boolean toBoolean(String s, boolean def) {
        return parseBoolean(s, def);
    }

    public static String booleanToString(boolean b) {
        return b ? "true" : "false";
    }

    public static String formatNumber(int n) {
        return Integer.toString(n);
    }

    public static String formatInt(int n) {
        return Integer.toString(n);
    }

    /** Null or unparsable text gives def. */
    public static BigDecimal parseDecimal(String s, BigDecimal def) {
        try {
            // DECIMAL64 rounds to 16 significant digits: "1.23456789012345678" gives
            // 1.234567890123457.
            return s == null ? def : new BigDecimal(s.trim(), MathContext.DECIMAL64);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Plain notation without trailing zeros: 2.0 gives "2". */
    public static String formatDecimal(BigDecimal d) {
        if (d == null) {
            return null;
        }
        // Zero of any scale, such as 0.000, gives "0"; toPlainString avoids exponents, so 1000
        // stripped to 1E+3 still prints "1000".
        return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
    }

    /** Replaces {n} with the n-th argument. */
    public static String format(String pattern, String[] args) {
        String s = pattern;
        // Placeholders are replaced in index order; a null args array leaves the pattern as it is,
        // and a null argument becomes "".
        for (int i = 0; args != null && i < args.length; i++) {
            s = replace(s, "{" + i + "}", args[i] == null ? "" : args[i]);
        }
        return s;
    }

    public static String encodeBytes(byte[] b) {
        // Null gives "" rather than null.
        return b == null ? "" : Base64.getEncoder().encodeToString(b);
    }

    public static boolean bytesEqual(byte[] a, byte[] b) {
        // Two nulls count as equal.
        return Arrays.equals(a, b);
    }

    /** URL-encodes a query-string value (UTF-8). */
    public static String encode(String s) {
        try {
            // Form encoding, so a space becomes "+". UTF-8 is a charset every JVM must support, so
            // the catch only wraps a checked exception.
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One CSV field on one line: line breaks become blanks, quoted when it holds a comma or quote. */
    public static String csvEscape(String s) {
        if (s == null) {
            return "";
        }
        // "\r\n" is replaced first so a Windows line break becomes one blank, not two.
        String t = s.replace("\r\n", " ").replace('\r', ' ').replace('\n', ' ');
        if (t.indexOf(',') >= 0 || t.indexOf('"') >= 0) {
            // Inner quotes are doubled: a"b becomes "a""b".
            return "\"" + t.replace("\"", "\"\"") + "\"";
        }
        return t;
    }

    public static String getErrorMessage(Exception e) {
        return CalDavException.describe(e);
    }

    /**
     * Exceptions are described the same way as getErrorMessage does, null gives "", and any other
     * value uses toString().
     */
    public static String toText(Object o) {
        if (o instanceof Exception) {
            return CalDavException.describe((Exception) o);
        }
        return o == null ? "" : o.toString();
    }

    public static Enumeration keys(Hashtable table) {
        return table.keys();
    }

    public static String getParentPath(String path) {
        // Null or "" gives null, and so does a bare name with no parent directory.
        return isEmpty(path) ? null : new File(path).getParent();
    }

    public static String combinePath(String dir, String name) {
        return new File(dir, name).getPath();
    }

    public static boolean directoryExists(String dir) {
        return dir != null && new File(dir).isDirectory();
    }

    /** Names of the files in dir matching a glob such as "*.dll"; none when dir is unreadable. */
    public static String[] listFiles(String dir, String glob) {
        ArrayList<String> out = new ArrayList<String>();
        try {
            // The glob uses DirectoryStream syntax, and each entry is dir joined with the file
            // name, so the results are paths such as "lib/a.dll", not bare names.
            DirectoryStream<Path> ds = Files.newDirectoryStream(Paths.get(dir), glob);
            try {
                for (Path p : ds) {
                    out.add(p.toString());
                }
            } finally {
                // Closed even when iteration fails part way.
                ds.close();
            }
        } catch (Exception e) {
            // A missing directory, a bad glob or an I/O error gives an empty array, and any names
            // already collected are dropped.
            return new String[0];
        }
        return out.toArray(new String[out.size()]);
    }

    /** Stores where a reply's error message (and code) may be found, read by RestRequestFunction. */
    public static void setErrorPaths(DataRecord params, String[] messagePaths, String[] codePaths) {
        // Each path is set at its own index under a single name, so the order of the arrays is
        // kept.
        for (int i = 0; i < messagePaths.length; i++) {
            params.setAt("errorpaths", messagePaths[i], i);
        }
        for (int i = 0; i < codePaths.length; i++) {
            params.setAt("errorcodepaths", codePaths[i], i);
        }
    }

    /** Copies every value of from into to; names to already holds stay unless overwrite. */
    public static void copyParams(DataRecord from, DataRecord to, boolean overwrite) {
        for (String name : from.getNames()) {
            // With overwrite, a name's whole value list is replaced; without it, only names that
            // to lacks are copied. If from has x=[1,2] and to has x=[3], overwrite gives [1,2] and
            // no overwrite keeps [3].
            if (overwrite || to.count(name) == 0) {
                // Clearing first stops copied values from piling up on top of old ones.
                to.remove(name);
                for (int i = 0; i < from.count(name); i++) {
                    to.add(name, from.get(name, i));
                }
            }
        }
    }
}
