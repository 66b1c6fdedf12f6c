package NormeRio;

/**
 * Reads the tokens of a dotted SQL name: names (plain, or quoted with "", `` or []) and dots.
 */
class Tokenizer {
    private final String text;
    private int pos;

    public Tokenizer(String text) {
        this.text = text;
    }

    /** The next token: "." or a name without its quotes; null at the end. */
    public String next() throws CoreException {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        if (pos >= text.length()) {
            return null;
        }
        char c = text.charAt(pos);
        if (c == '.') {
            pos++;
            return ".";
        }
        if (c == '"' || c == '`' || c == '[') {
            char close = c == '[' ? ']' : c;
            StringBuilder sb = new StringBuilder();
            for (pos++; pos < text.length(); pos++) {
                if (text.charAt(pos) == close) {
                    if (pos + 1 < text.length() && text.charAt(pos + 1) == close) {
                        pos++;
                    } else {
                        pos++;
                        return sb.toString();
                    }
                }
                sb.append(text.charAt(pos));
            }
            throw new CoreException("Parser", "Unterminated quoted name: " + text);
        }
        int start = pos;
        while (pos < text.length() && text.charAt(pos) != '.' && !Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        return text.substring(start, pos);
    }
}
