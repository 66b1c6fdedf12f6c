/*
 * Parses an XML string in one pass into a tree of Node objects, using a stack of open elements,
 * then answers lookups relative to a movable current node. parse must run first: it builds the
 * tree, records each element's source offsets and points current at the root. setXPath moves
 * current through resolve, and getText, getAttribute, getChildCount, getSubTree and
 * getCalendarText all read from it. Strict mode rejects malformed input with CalDavException 702,
 * while lenient mode skips or repairs it.
 */
package NormeRio;

import java.util.Vector;

/**
 * A small XML tree reader. XPath dialect: "/" is the root element, "/a/b" walks direct children by
 * local name (prefix and case ignored), "/a/[n]" is the n-th element child counting from 1.
 */
public class XmlReader {

    /**
     * attrNames and attrValues are parallel, in source order, with null for a bare attribute.
     * children holds element children only, and text concatenates all direct text pieces, so
     * "<a>x<b/>y</a>" gives a the text "xy".
     */
    static class Node {
        String name;
        Vector attrNames = new Vector();
        Vector attrValues = new Vector();
        Vector children = new Vector();
        StringBuilder text = new StringBuilder();
        /**
         * start is the offset of the start tag's '<'. end is first the offset after the start tag,
         * then moved past the end tag by closeTag, or set to the input length if the element is
         * never closed.
         */
        int start;
        int end;
    }

    /**
     * Used while parsing, to drop whitespace-only text pieces, and by getText, to trim, so it must
     * be set before parse to affect the tree.
     */
    private boolean ignoreWhitespace;
    private boolean lenient;
    private String source = "";
    private Node root;
    private Node current;

    public XmlReader(Object listener, Object base) {
    }

    public void setIgnoreWhitespace(boolean v) {
        ignoreWhitespace = v;
    }

    /** Lenient parsing accepts unbalanced tags, bare attributes, stray '<' and several roots. */
    public void setLenient(boolean v) {
        lenient = v;
    }

    public void parse(String xml) throws CalDavException {
        source = xml;
        root = null;
        Vector stack = new Vector();
        int pos = 0;
        int len = xml.length();
        while (pos < len) {
            char c = xml.charAt(pos);
            // At the last character next is ' ', so a trailing '<' takes the text branch.
            char next = pos + 1 < len ? xml.charAt(pos + 1) : ' ';
            // The comment and CDATA tests come before the generic "<!" branch, which would
            // otherwise cut them off at their first '>'.
            if (c == '<' && xml.startsWith("<!--", pos)) {
                pos = skipPast(xml, pos, "-->");
            } else if (c == '<' && xml.startsWith("<![CDATA[", pos)) {
                int e = xml.indexOf("]]>", pos);
                if (e < 0)
                    e = len;
                // The 9 skipped characters are "<![CDATA["; the content is not decoded, so "&amp;"
                // inside CDATA stays literal.
                addText(stack, xml.substring(pos + 9, e), false);
                pos = Math.min(len, e + 3);
            } else if (c == '<' && (next == '?' || next == '!')) {
                pos = skipPast(xml, pos, next == '?' ? "?>" : ">");
            } else if (c == '<' && next == '/') {
                int e = xml.indexOf('>', pos);
                if (e < 0)
                    e = len;
                closeTag(stack, xml.substring(pos + 2, e).trim(), Math.min(len, e + 1));
                pos = Math.min(len, e + 1);
            } else if (c == '<' && (Character.isLetter(next) || next == '_' || next == ':')) {
                pos = openTag(xml, pos, stack);
            } else {
                if (c == '<' && !lenient)
                    throw new CalDavException(702, "Malformed XML at offset " + pos + ".");
                // Searching from pos + 1 keeps a stray '<' inside the text piece and makes the
                // loop advance.
                int e = xml.indexOf('<', pos + 1);
                if (e < 0)
                    e = len;
                addText(stack, xml.substring(pos, e), true);
                pos = e;
            }
        }
        if (!stack.isEmpty() && !lenient)
            throw new CalDavException(702, "Unclosed element <" + ((Node) stack.lastElement()).name + ">.");
        // Reached only when lenient or the stack is empty; each still-open element then runs to
        // the end of input for getSubTree.
        for (int i = 0; i < stack.size(); i++)
            ((Node) stack.elementAt(i)).end = len;
        // Empty or text-only input fails even in lenient mode.
        if (root == null)
            throw new CalDavException(702, "No XML element found.");
        current = root;
    }

    public void setXPath(String path) throws CalDavException {
        Node n = resolve(path);
        if (n == null)
            throw new CalDavException(703, "XPath not found: " + path);
        current = n;
    }

    public boolean hasXPath(String path) {
        return resolve(path) != null;
    }

    public String getElementName() {
        return current == null ? "" : current.name;
    }

    public int getChildCount() {
        return current == null ? 0 : current.children.size();
    }

    public String getText() {
        if (current == null)
            return "";
        String t = current.text.toString();
        return ignoreWhitespace ? t.trim() : t;
    }

    /** The attribute value (prefix ignored), "" when absent. */
    public String getAttribute(String name) {
        // The first attribute whose local name matches, case ignored, wins, so "xml:lang" is found
        // by asking for "lang"; a bare attribute gives "".
        for (int i = 0; current != null && i < current.attrNames.size(); i++) {
            if (localName((String) current.attrNames.elementAt(i)).equalsIgnoreCase(localName(name))) {
                String v = (String) current.attrValues.elementAt(i);
                return v == null ? "" : v;
            }
        }
        return "";
    }

    /** The source text of the current element. */
    public String getSubTree() {
        // The slice includes the element's own start and end tags; for a self-closing element it
        // is the tag alone.
        return current == null ? "" : source.substring(current.start, current.end);
    }

    /** The current element written back as iCalendar lines: the reverse of the iCalendar-to-XML conversion. */
    String getCalendarText() {
        StringBuilder out = new StringBuilder();
        if (current != null)
            writeCalendar(current, out);
        return out.toString();
    }

    private static void writeCalendar(Node n, StringBuilder out) {
        String text = n.text.toString();
        // An element becomes a BEGIN/END block when it has children, or when it is blank, has no
        // attributes and its name starts with V, like an empty VALARM; a block's own text is not
        // written.
        if (n.children.size() > 0 || (text.trim().length() == 0 && n.attrNames.isEmpty() && n.name.toUpperCase().startsWith("V"))) {
            out.append("BEGIN:").append(n.name).append("\r\n");
            for (int i = 0; i < n.children.size(); i++)
                writeCalendar((Node) n.children.elementAt(i), out);
            out.append("END:").append(n.name).append("\r\n");
            return;
        }
        // Otherwise it is one property line: <SUMMARY LANGUAGE="en">Hi</SUMMARY> gives
        // "SUMMARY;LANGUAGE=en:Hi".
        out.append(n.name);
        for (int i = 0; i < n.attrNames.size(); i++) {
            String v = (String) n.attrValues.elementAt(i);
            out.append(';').append(n.attrNames.elementAt(i));
            if (v != null) {
                // A value containing ':', ';' or ',' is quoted unless it already starts with a
                // quote, so ALTREP with value cid:x gives ALTREP="cid:x"; a null value writes only
                // the name.
                boolean quote = !v.startsWith("\"") && (v.indexOf(':') >= 0 || v.indexOf(';') >= 0 || v.indexOf(',') >= 0);
                out.append('=').append(quote ? '"' + v + '"' : v);
            }
        }
        out.append(':').append(text).append("\r\n");
    }

    private Node resolve(String path) {
        if (root == null || path == null)
            return null;
        String[] steps = TextUtil.split(path, "/", true, true);
        // No steps, as for "/", means the root itself.
        if (steps.length == 0)
            return root;
        // The first step must name the root (local name, case ignored) or be "[1]", since the root
        // has no siblings.
        if (!matches(root, steps[0]) && !steps[0].equals("[1]"))
            return null;
        Node n = root;
        // Each later step picks a child of the node before: "/feed/[2]/title" takes the root feed,
        // its second element child, then that child's first child named title; a missing name or
        // bad index ends with null.
        for (int i = 1; i < steps.length && n != null; i++) {
            String s = steps[i];
            Node found = null;
            if (s.startsWith("[") && s.endsWith("]")) {
                int idx;
                try {
                    idx = Integer.parseInt(s.substring(1, s.length() - 1).trim());
                } catch (NumberFormatException e) {
                    return null;
                }
                // Positions count from 1, so [0] or one past the last child gives null.
                if (idx >= 1 && idx <= n.children.size())
                    found = (Node) n.children.elementAt(idx - 1);
            } else {
                // Only the first child with a matching name is taken.
                for (int j = 0; j < n.children.size() && found == null; j++) {
                    if (matches((Node) n.children.elementAt(j), s))
                        found = (Node) n.children.elementAt(j);
                }
            }
            n = found;
        }
        return n;
    }

    private static boolean matches(Node n, String step) {
        return localName(n.name).equalsIgnoreCase(localName(step));
    }

    private static String localName(String name) {
        int colon = name.indexOf(':');
        return colon < 0 ? name : name.substring(colon + 1);
    }

    private static int skipPast(String xml, int pos, String end) {
        // Returns the offset just after the terminator, or the input length when it is missing, so
        // an unclosed comment swallows the rest.
        int e = xml.indexOf(end, pos);
        return e < 0 ? xml.length() : e + end.length();
    }

    private void addText(Vector stack, String raw, boolean decode) {
        // Text outside any element, before the root or after it closes, is dropped.
        if (stack.isEmpty())
            return;
        // Whitespace-only pieces are dropped here, but text with content is kept untrimmed until
        // getText.
        if (ignoreWhitespace && raw.trim().length() == 0)
            return;
        ((Node) stack.lastElement()).text.append(decode ? decodeEntities(raw) : raw);
    }

    private void closeTag(Vector stack, String name, int end) throws CalDavException {
        // Matching is exact and case-sensitive, prefix included, unlike the lookups. Strict mode
        // accepts only the innermost open element. Lenient mode pops the match and everything
        // opened after it with the same end, so with a, b and c open "</b>" closes c and b; an
        // unmatched end tag is ignored.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Node n = (Node) stack.elementAt(i);
            if (n.name.equals(name)) {
                if (i != stack.size() - 1 && !lenient)
                    throw new CalDavException(702, "Unexpected </" + name + ">.");
                for (int j = stack.size() - 1; j >= i; j--) {
                    ((Node) stack.elementAt(j)).end = end;
                    stack.removeElementAt(j);
                }
                return;
            }
        }
        if (!lenient)
            throw new CalDavException(702, "Unexpected </" + name + ">.");
    }

    // Reads a start tag at pos, adds its element to the tree and returns the position after it.
    private int openTag(String xml, int pos, Vector stack) throws CalDavException {
        int len = xml.length();
        int i = pos + 1;
        while (i < len && !Character.isWhitespace(xml.charAt(i)) && xml.charAt(i) != '>' && xml.charAt(i) != '/')
            i++;
        Node n = new Node();
        n.name = xml.substring(pos + 1, i);
        n.start = pos;
        boolean selfClosing = false;
        while (i < len) {
            char c = xml.charAt(i);
            if (c == '>') {
                i++;
                break;
            }
            // A self-closing element is added to the tree but not pushed, so it can get no
            // children or text.
            if (c == '/' && i + 1 < len && xml.charAt(i + 1) == '>') {
                selfClosing = true;
                i += 2;
                break;
            }
            if (Character.isWhitespace(c) || c == '/') {
                i++;
                continue;
            }
            int ns = i;
            while (i < len && !Character.isWhitespace(xml.charAt(i)) && "=>/".indexOf(xml.charAt(i)) < 0)
                i++;
            String an = xml.substring(ns, i);
            String av = null;
            int j = i;
            while (j < len && Character.isWhitespace(xml.charAt(j)))
                j++;
            if (j < len && xml.charAt(j) == '=') {
                j++;
                while (j < len && Character.isWhitespace(xml.charAt(j)))
                    j++;
                if (j < len && (xml.charAt(j) == '"' || xml.charAt(j) == '\'')) {
                    // The value runs to the next quote of the same kind, so an apostrophe inside
                    // double quotes is kept; a missing closing quote takes the rest of the input.
                    int e = xml.indexOf(xml.charAt(j), j + 1);
                    if (e < 0)
                        e = len;
                    av = decodeEntities(xml.substring(j + 1, e));
                    i = Math.min(len, e + 1);
                } else {
                    if (!lenient)
                        throw new CalDavException(702, "Unquoted attribute " + an + ".");
                    int e = j;
                    while (e < len && !Character.isWhitespace(xml.charAt(e)) && xml.charAt(e) != '>')
                        e++;
                    av = decodeEntities(xml.substring(j, e));
                    i = e;
                }
            } else if (!lenient) {
                // Reached only in strict mode; lenient mode stores a bare attribute with a null
                // value.
                throw new CalDavException(702, "Attribute " + an + " has no value.");
            }
            n.attrNames.addElement(an);
            n.attrValues.addElement(av);
        }
        n.end = i;
        if (stack.isEmpty()) {
            // In lenient mode a second top-level element is neither attached nor pushed, so its
            // text is dropped and its child elements are skipped the same way.
            if (root != null) {
                if (!lenient)
                    throw new CalDavException(702, "More than one root element.");
                return i;
            }
            root = n;
        } else {
            ((Node) stack.lastElement()).children.addElement(n);
        }
        if (!selfClosing)
            stack.addElement(n);
        return i;
    }

    private static String decodeEntities(String s) {
        if (s.indexOf('&') < 0)
            return s;
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            int semi = c == '&' ? s.indexOf(';', i) : -1;
            // Only a name of at most 9 characters before ';' is examined: "&#x41;" and "&#65;"
            // both give "A", while an unknown name such as "&nbsp;" or an invalid code point is
            // copied literally.
            if (semi > i && semi - i <= 10) {
                String ent = s.substring(i + 1, semi);
                String rep = null;
                if (ent.equals("lt")) rep = "<";
                else if (ent.equals("gt")) rep = ">";
                else if (ent.equals("amp")) rep = "&";
                else if (ent.equals("quot")) rep = "\"";
                else if (ent.equals("apos")) rep = "'";
                else if (ent.startsWith("#")) {
                    try {
                        // NumberFormatException is an IllegalArgumentException, so bad digits and
                        // code points outside Unicode both land in the catch.
                        int cp = ent.startsWith("#x") || ent.startsWith("#X") ? Integer.parseInt(ent.substring(2), 16) : Integer.parseInt(ent.substring(1));
                        rep = new String(Character.toChars(cp));
                    } catch (IllegalArgumentException e) {
                        rep = null;
                    }
                }
                if (rep != null) {
                    sb.append(rep);
                    i = semi + 1;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }
}
