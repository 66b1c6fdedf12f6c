package NormeRio;

/**
 * One lexical token of SQL text: a word, quoted name, string, number, variable or symbol.
 */
final class Token {
    static final int END = 0, WORD = 1, NAME = 2, STRING = 3, NUMBER = 4, VARIABLE = 5, SYMBOL = 6;

    public final int type;
    public final String text;
    public final int start;
    public final int end;

    Token(int type, String text, int start, int end) {
        this.type = type;
        this.text = text;
        this.start = start;
        this.end = end;
    }

    public boolean isEnd() {
        return type == END;
    }

    /** Keyword or symbol test, case-insensitive; quoted names and strings never match. */
    public boolean matches(String s) {
        return (type == WORD || type == SYMBOL) && text.equalsIgnoreCase(s);
    }

    public boolean isName() {
        return type == WORD || type == NAME;
    }
}
