package NormeRio;

/**
 * A non-standard property of a calendar component: name, value and iCalendar parameters.
 */
public class ExtraProperty {
    private final String name;
    private final String value;
    private String attributes = "";

    public ExtraProperty(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /** Parameters written after the name, e.g. LANGUAGE=en; "" for none. */
    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes == null ? "" : attributes;
    }

    public static ExtraProperty copy(Object o) {
        ExtraProperty p = (ExtraProperty) o;
        ExtraProperty c = new ExtraProperty(p.name, p.value);
        c.attributes = p.attributes;
        return c;
    }

    public static boolean equal(Object a, Object b) {
        if (!(a instanceof ExtraProperty) || !(b instanceof ExtraProperty))
            return a == b;
        ExtraProperty x = (ExtraProperty) a;
        ExtraProperty y = (ExtraProperty) b;
        return String.valueOf(x.name).equals(String.valueOf(y.name)) && String.valueOf(x.value).equals(String.valueOf(y.value))
            && x.attributes.equals(y.attributes);
    }
}
