/*
 * Parses date text by trying five SimpleDateFormat patterns in order, from full date-time with
 * offset down to a bare date, and keeps the first one that consumes the whole trimmed text. The
 * stored instant is then formatted back, always in UTC, or returned as whole epoch seconds.
 */
package NormeRio;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** A date or date-time read from text (yyyy-MM-dd, with time, T and zone optional), in UTC. */
public class DateValue {
    private static final String[] FORMATS = { "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" };
    private final Date date;

    private DateValue(Date date) {
        this.date = date;
    }

    public static DateValue parse(String text, boolean local, boolean strict) {
        for (String format : FORMATS) {
            SimpleDateFormat f = new SimpleDateFormat(format);
            f.setLenient(!strict);
            // With local, text that has no explicit offset is read in the JVM's default zone;
            // otherwise it is read as UTC.
            f.setTimeZone(TimeZone.getTimeZone(local ? TimeZone.getDefault().getID() : "UTC"));
            java.text.ParsePosition pos = new java.text.ParsePosition(0);
            Date d = f.parse(text.trim(), pos);
            // A match that leaves trailing text is skipped, so a shorter pattern cannot accept
            // just the start of a longer value.
            if (d != null && pos.getIndex() == text.trim().length()) {
                return new DateValue(d);
            }
        }
        throw new IllegalArgumentException(Messages.format("'{0}' is not a valid date.", text));
    }

    public String format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    public long getEpochSecond() {
        return date.getTime() / 1000;
    }
}
