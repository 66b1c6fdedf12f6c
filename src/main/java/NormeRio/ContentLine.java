package NormeRio;

/**
 * One "NAME[;params]:value" line of iCalendar text or of an HTTP header block.
 */
public class ContentLine {
    private final String name;
    private String value;

    public ContentLine(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /** The part before the value separator, parameters included. */
    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    void appendValue(String more) {
        value += more;
    }

    /** Compares the property name without its parameters, ignoring case. */
    public boolean isName(String n) {
        int semi = name.indexOf(';');
        return (semi < 0 ? name : name.substring(0, semi)).trim().equalsIgnoreCase(n);
    }
}
