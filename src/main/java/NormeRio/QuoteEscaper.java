package NormeRio;

/** Escapes the quote delimiters inside a name by doubling them. */
public class QuoteEscaper {
    public static String escape(String text, String open, String close) {
        if (text == null) {
            return null;
        }
        String s = text.replace(close, close + close);
        return open.equals(close) ? s : s.replace(open, open + open);
    }
}
