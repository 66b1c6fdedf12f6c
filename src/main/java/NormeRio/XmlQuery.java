package NormeRio;

/**
 * Safe lookups in an XmlReader: a missing node gives "".
 */
public class XmlQuery {

    public String getValue(XmlReader xml, String path) throws CalDavException {
        if (!xml.hasXPath(path))
            return "";
        xml.setXPath(path);
        return xml.getText();
    }

    public String getValue(XmlReader xml, String base, String rel) throws CalDavException {
        return getValue(xml, base + rel);
    }

    /** Replaces %i with i + 1: callers count from 0, XPath positions from 1. */
    public String getValue(XmlReader xml, String template, int i) throws CalDavException {
        return getValue(xml, template.replace("%i", String.valueOf(i + 1)));
    }

    /** "" or a non-number gives 0. */
    public int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
