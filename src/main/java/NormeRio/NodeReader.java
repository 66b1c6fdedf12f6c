package NormeRio;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A cursor over an XML metadata document: it stands on one element, reads its attributes, and moves
 * into a child or back to the parent.
 */
public class NodeReader {
    private Element current;

    public NodeReader(Element start) {
        current = start;
    }

    /** A reader on the root element of the document. */
    public NodeReader(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        current = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
                .getDocumentElement();
    }

    /** The attribute's value, "" when absent. */
    public String getAttribute(String name) {
        return current.getAttribute(name);
    }

    /** Moves into the child element "Name" or "Name[n]" (the n-th of that name, from 1); false if there is none. */
    public boolean select(String path) {
        String name = path;
        int index = 1;
        int open = path.indexOf('[');
        if (open > 0 && path.endsWith("]")) {
            name = path.substring(0, open);
            index = Integer.parseInt(path.substring(open + 1, path.length() - 1));
        }
        for (Node n = current.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName(n).equals(name) && --index == 0) {
                current = (Element) n;
                return true;
            }
        }
        return false;
    }

    /** ".." moves to the parent element; a child name moves into that child. */
    public boolean moveTo(String path) {
        if (path.equals("..")) {
            if (current.getParentNode() instanceof Element) {
                current = (Element) current.getParentNode();
                return true;
            }
            return false;
        }
        return select(path);
    }

    private static String localName(Node n) {
        String name = n.getNodeName();
        return name.substring(name.indexOf(':') + 1);
    }
}
