package NormeRio;

import java.util.Vector;

/**
 * Splits iCalendar text or an HTTP header block into ContentLines.
 */
public class ContentLineParser {

    /** A line starting with a space or tab continues the previous value as "\r\n "; empty lines are skipped. */
    public static void parse(Vector out, String text) {
        String[] lines = text.split("\r\n|\n|\r");
        ContentLine last = null;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (line.length() == 0)
                continue;
            char c = line.charAt(0);
            if ((c == ' ' || c == '\t') && last != null) {
                last.appendValue("\r\n " + line.substring(1));
                continue;
            }
            int sep = valueSeparator(line);
            if (sep <= 0)
                continue;
            last = new ContentLine(line.substring(0, sep), line.substring(sep + 1));
            out.addElement(last);
        }
    }

    /** The first line with this name (parameters ignored, case-insensitive), or null. */
    public static ContentLine find(Vector lines, String name) {
        for (int i = 0; lines != null && i < lines.size(); i++) {
            ContentLine l = (ContentLine) lines.elementAt(i);
            if (l.isName(name))
                return l;
        }
        return null;
    }

    // The first ':' outside double quotes, so a quoted parameter may hold a colon.
    private static int valueSeparator(String line) {
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"')
                quoted = !quoted;
            else if (c == ':' && !quoted)
                return i;
        }
        return -1;
    }
}
