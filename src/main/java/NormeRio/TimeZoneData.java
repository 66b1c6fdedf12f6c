package NormeRio;

/**
 * The VTIMEZONE components of a calendar, kept as their iCalendar text.
 */
public class TimeZoneData {
    private String text = "";

    public boolean isSet() {
        return text.length() > 0;
    }

    /** The VTIMEZONE lines ending in CRLF, "" when unset. */
    public String getText() {
        return text;
    }

    /** Reads every VTIMEZONE under /VCALENDAR. */
    public void load(XmlReader xml) throws CalDavException {
        text = "";
        if (!xml.hasXPath("/VCALENDAR"))
            return;
        xml.setXPath("/VCALENDAR");
        int count = xml.getChildCount();
        for (int i = 1; i <= count; i++) {
            xml.setXPath("/VCALENDAR/[" + i + "]");
            if (xml.getElementName().equalsIgnoreCase("VTIMEZONE"))
                text += xml.getCalendarText();
        }
    }

    public static TimeZoneData copy(TimeZoneData t) {
        TimeZoneData c = new TimeZoneData();
        if (t != null)
            c.text = t.text;
        return c;
    }

    /** Null counts as unset. */
    public static boolean equal(TimeZoneData a, TimeZoneData b) {
        String x = a == null ? "" : a.text;
        String y = b == null ? "" : b.text;
        return x.equals(y);
    }
}
