package NormeRio;

/**
 * One VALARM of a calendar component, kept as its iCalendar text.
 */
public class Alarm {
    private String text = "";

    /** Loads the VALARM element at xpath. */
    public void load(XmlReader xml, String xpath) throws CalDavException {
        xml.setXPath(xpath);
        text = xml.getCalendarText();
    }

    /** BEGIN:VALARM ... END:VALARM, each line ending in CRLF. */
    public String getText() {
        return text;
    }

    public static Alarm copy(Object o) {
        Alarm a = new Alarm();
        if (o instanceof Alarm)
            a.text = ((Alarm) o).text;
        return a;
    }

    public static boolean equal(Object a, Object b) {
        if (!(a instanceof Alarm) || !(b instanceof Alarm))
            return a == b;
        return ((Alarm) a).text.equals(((Alarm) b).text);
    }
}
