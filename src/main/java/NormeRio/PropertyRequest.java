/*
 * Holds one config entry name with an optional value, where a null value marks a read. Names
 * compare without regard to case, and values are trimmed before they are converted.
 */
package NormeRio;

/**
 * One config entry: a name, and the value to set, or null for a read.
 */
public class PropertyRequest {
    private final String name;
    private final String value;

    public PropertyRequest(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isGet() {
        return value == null;
    }

    public boolean is(String other) {
        return name.equalsIgnoreCase(other);
    }

    public boolean nameEquals(String other) {
        return is(other);
    }

    public boolean getBoolean() {
        // After trimming, only "true" or "yes" in any case, or exactly "1", count as true, so "on"
        // or "0" give false. Call this only when isGet() is false, because trim on a null value
        // throws NullPointerException.
        String v = value.trim();
        return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("yes") || v.equals("1");
    }

    public boolean booleanValue() {
        return getBoolean();
    }

    public int getInt() throws CalDavException {
        try {
            // A value of " 42 " gives 42, while "4x" becomes CalDavException 102 naming the entry
            // and its value.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new CalDavException(102, "Invalid number for " + name + ": " + value);
        }
    }
}
