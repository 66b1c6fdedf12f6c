/*
 * Tokenizes SQL text once, then gives each statement its own token list ending in an END token,
 * walked with a position index. split cuts the list at ';' tokens, so quotes and comments never
 * split a statement. lookahead, peek, next, accept and expect move over the tokens, while text and
 * slice map them back to the source through their offsets.
 */
package NormeRio;

import java.sql.SQLSyntaxErrorException;
import java.util.ArrayList;
import java.util.List;

/**
 * Token cursor over SQL text in the MySQL dialect, with comments skipped.
 */
final class Parser {
    /**
     * These are tried in this order before falling back to one char, so "<=>" must come before
     * "<=" or it would be read as "<=" and ">".
     */
    private static final String[] SYMBOLS = {"<=>", "<>", "!=", "<=", ">=", "||", "&&", ":=", "=>"};
    private final String sql;
    private final List<Token> tokens;
    private int pos;

    public Parser(String sql) throws Exception {
        this(sql, tokenize(sql), 0, -1);
    }

    private Parser(String sql, List<Token> all, int from, int to) {
        this.sql = sql;
        this.tokens = new ArrayList<Token>(to < 0 ? all.subList(from, all.size()) : all.subList(from, to));
        // END sits where the statement stops: after its last token, at the ';' when it has no
        // tokens, or at the end of the text.
        int e = tokens.isEmpty() ? (to < 0 ? sql.length() : all.get(to).start) : tokens.get(tokens.size() - 1).end;
        tokens.add(new Token(Token.END, "", e, e));
    }

    /** One parser per statement, split at ';' outside quotes and comments; empty statements are left out. */
    static List<Parser> split(String sql) throws Exception {
        List<Token> all = tokenize(sql);
        List<Parser> parts = new ArrayList<Parser>();
        int from = 0;
        // The extra pass at i == size closes the last statement. With "a; ;b", i=1 gives [a], i=2
        // is empty and skipped, and i=4 gives [b].
        for (int i = 0; i <= all.size(); i++) {
            if (i == all.size() || all.get(i).matches(";")) {
                if (i > from) {
                    parts.add(new Parser(sql, all, from, i < all.size() ? i : -1));
                }
                from = i + 1;
            }
        }
        return parts;
    }

    public Token lookahead() {
        return tokens.get(pos);
    }

    public Token peek(int n) {
        // Clamps at END, so looking past the end returns END.
        return tokens.get(Math.min(pos + n, tokens.size() - 1));
    }

    public Token next() {
        Token t = tokens.get(pos);
        // Never moves past END, so repeated next calls keep returning it.
        if (!t.isEnd()) {
            pos++;
        }
        return t;
    }

    /** Consumes the token if it matches. */
    public boolean accept(String s) {
        if (lookahead().matches(s)) {
            pos++;
            return true;
        }
        return false;
    }

    public Token expect(String s) throws Exception {
        Token t = lookahead();
        if (!t.matches(s)) {
            throw error(Messages.format("Expected {0} but found {1} at position {2}",
                    s, t.isEnd() ? "end of statement" : t.text, t.start));
        }
        return next();
    }

    public String expectName() throws Exception {
        Token t = next();
        if (!t.isName()) {
            throw error(Messages.format("Expected a name but found {0} at position {1}",
                    t.isEnd() ? "end of statement" : t.text, t.start));
        }
        return t.text;
    }

    public Exception error(String message) {
        return new SQLSyntaxErrorException(message, "42000");
    }

    public int position() {
        return lookahead().start;
    }

    /** The statement's own text. */
    public String text() {
        // A lone END means an empty statement; otherwise the text runs from the first token to the
        // end of the last, with inner comments kept.
        return tokens.size() == 1 ? "" : sql.substring(tokens.get(0).start, tokens.get(tokens.size() - 1).start);
    }

    /** The text from the given offset to the end of the last token read. */
    public String slice(int from) {
        // Math.max keeps the range valid if from lies past the last token read.
        return pos == 0 ? "" : sql.substring(from, Math.max(from, tokens.get(pos - 1).end));
    }

    static List<Token> tokenize(String s) throws Exception {
        List<Token> out = new ArrayList<Token>();
        int i = 0, n = s.length();
        while (i < n) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '#' || (c == '-' && s.startsWith("--", i) && (i + 2 >= n || Character.isWhitespace(s.charAt(i + 2))))) {
                while (i < n && s.charAt(i) != '\n') {
                    i++;
                }
            } else if (s.startsWith("/*", i)) {
                int e = s.indexOf("*/", i + 2);
                // An unclosed block comment runs to the end of the text without error.
                i = e < 0 ? n : e + 2;
            } else if (c == '\'' || c == '"' || c == '`') {
                StringBuilder b = new StringBuilder();
                int j = i + 1;
                while (true) {
                    if (j >= n) {
                        throw new SQLSyntaxErrorException(Messages.format("Unclosed quote at position {0}", i), "42000");
                    }
                    char d = s.charAt(j);
                    // A doubled quote char stands for one. Backslash escapes apply only in ' and "
                    // strings: n, t, r and 0 map to control chars, and any other char stands for
                    // itself.
                    if (d == c && j + 1 < n && s.charAt(j + 1) == c) {
                        b.append(c);
                        j += 2;
                    } else if (d == c) {
                        break;
                    } else if (d == '\\' && c != '`' && j + 1 < n) {
                        char e = s.charAt(j + 1);
                        b.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == '0' ? '\0' : e);
                        j += 2;
                    } else {
                        b.append(d);
                        j++;
                    }
                }
                // Backtick text is a NAME and other quotes a STRING; the token's span includes
                // both quotes.
                out.add(new Token(c == '`' ? Token.NAME : Token.STRING, b.toString(), i, j + 1));
                i = j + 1;
            } else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(s.charAt(i + 1)))) {
                int j = i;
                while (j < n && (Character.isDigit(s.charAt(j)) || s.charAt(j) == '.')) {
                    j++;
                }
                // An exponent is taken only if a digit follows the e and optional sign, so "1e"
                // gives NUMBER "1" and WORD "e".
                if (j < n && (s.charAt(j) == 'e' || s.charAt(j) == 'E')) {
                    int k = j + 1;
                    if (k < n && (s.charAt(k) == '+' || s.charAt(k) == '-')) {
                        k++;
                    }
                    if (k < n && Character.isDigit(s.charAt(k))) {
                        j = k;
                        while (j < n && Character.isDigit(s.charAt(j))) {
                            j++;
                        }
                    }
                }
                out.add(new Token(Token.NUMBER, s.substring(i, j), i, j));
                i = j;
            } else if (c == '@') {
                int j = i + 1;
                // Takes both @name and @@name, with dots allowed, so "@@session.x" is one VARIABLE
                // token.
                if (j < n && s.charAt(j) == '@') {
                    j++;
                }
                while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '_' || s.charAt(j) == '$' || s.charAt(j) == '.')) {
                    j++;
                }
                out.add(new Token(Token.VARIABLE, s.substring(i, j), i, j));
                i = j;
            } else if (Character.isLetter(c) || c == '_' || c == '$') {
                int j = i;
                while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '_' || s.charAt(j) == '$')) {
                    j++;
                }
                out.add(new Token(Token.WORD, s.substring(i, j), i, j));
                i = j;
            } else {
                String sym = String.valueOf(c);
                for (String m : SYMBOLS) {
                    if (s.startsWith(m, i)) {
                        sym = m;
                        break;
                    }
                }
                out.add(new Token(Token.SYMBOL, sym, i, i + sym.length()));
                i += sym.length();
            }
        }
        return out;
    }
}
