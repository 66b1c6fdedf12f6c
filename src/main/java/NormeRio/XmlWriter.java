package NormeRio;

/**
 * Text accumulator for the XML and iCalendar builders.
 */
class XmlWriter {
    private final StringBuilder text = new StringBuilder();

    void append(String s) {
        text.append(s);
    }

    void append(char c) {
        text.append(c);
    }

    String getText() {
        return text.toString();
    }

    void clear() {
        text.setLength(0);
    }
}
