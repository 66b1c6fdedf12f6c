/*
 * Reads XML with a StAX reader and writes it back piece by piece into output, and also to
 * outputFile when one is set. process holds lock for the whole run and resets output, the element
 * stack and the byte count. It keeps the qualified names of the open elements in stack, so
 * getCurrentPath and current describe the element being written. Every piece passes through piece
 * to the overridable handleStart or handleText, and after the read verifyAllFound demands that
 * each XPath entry was met. The remaining members hold encryption settings and build algorithm
 * URIs.
 */
package NormeRio;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Re-writes XML piece by piece. Each start tag (type 1), end tag (type 2) and other piece (type 3) goes to
 * handleStart when option 2 is set (else only the tags, the rest to handleText), which writes it to the output.
 * Elements whose path ("/a/b") is in the XPath list are matched; "/" matches the document element. Also holds the
 * settings of an XML encryption (output, algorithm, OAEP, recipient, EncryptedKey field).
 */
class XmlRewriter {
    /**
     * A lock shared between writers serializes their runs; without one, each writer locks on its
     * own object.
     */
    private final Object lock;
    private String inputText;
    private String inputFile = "";
    private String outputFile = "";
    private StringBuilder output = new StringBuilder();
    private String[] paths = new String[0];
    private int option;
    /**
     * Parallel to paths: pathFound[i] turns true once paths[i] is matched, and setXPath makes a
     * new, all-false array.
     */
    private boolean[] pathFound = new boolean[0];
    private IntList stack = new IntList();
    private XmlElementInfo current;
    /**
     * Reset by process, grown by addBytesProcessed and shown by reportProgress.
     */
    private long bytesProcessed;
    private Log logger = new Log();
    private String algorithm = "AES256";
    private boolean useOaep;
    private String recipient = "";
    private String encryptedKeyField = "";

    /** owner is the component that runs this writer; lock guards a run. */
    XmlRewriter(Object owner, Object lock) {
        this.lock = lock == null ? new Object() : lock;
    }

    public void setInputText(String xml) {
        inputText = xml;
    }

    public void setInputFile(String path) {
        inputFile = path;
    }

    public void setOutputFile(String path) {
        outputFile = path;
    }

    public String getOutputFile() {
        return outputFile;
    }

    public void setOutput(String text) {
        output = new StringBuilder(text);
    }

    public String getOutput() {
        return output.toString();
    }

    public void setXPath(String commaJoinedPaths) {
        // For " /a/b, ,/a/c" the list becomes "/a/b" and "/a/c".
        IntList list = new IntList();
        splitInto(commaJoinedPaths, ",", list);
        paths = (String[]) list.toArray(new String[0]);
        pathFound = new boolean[paths.length];
    }

    public void setOption(int option) {
        this.option = option;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public boolean isUseOaep() {
        return useOaep;
    }

    public void setUseOaep(boolean useOaep) {
        this.useOaep = useOaep;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getEncryptedKeyField() {
        return encryptedKeyField;
    }

    public void setEncryptedKeyField(String field) {
        encryptedKeyField = field;
    }

    public Log getLogger() {
        return logger;
    }

    public void process() {
        synchronized (lock) {
            output.setLength(0);
            stack.clear();
            bytesProcessed = 0;
            try {
                // inputText, when not null, wins over inputFile; the file is read as UTF-8.
                String xml = inputText != null ? inputText
                        : new String(Files.readAllBytes(Paths.get(inputFile)), StandardCharsets.UTF_8);
                XMLStreamReader r = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(xml));
                // The declaration is copied from the raw text up to its "?>", and only when the
                // text begins exactly with "<?xml"; otherPiece writes nothing for the start of the
                // document.
                if (xml.startsWith("<?xml")) {
                    piece(3, xml.substring(0, xml.indexOf("?>") + 2), null, null, null);
                }
                while (r.hasNext()) {
                    int e = r.next();
                    if (e == XMLStreamConstants.START_ELEMENT) {
                        stack.add(r.getPrefix() == null || r.getPrefix().isEmpty() ? r.getLocalName()
                                : r.getPrefix() + ":" + r.getLocalName());
                        // The path is taken after the push, so the match refers to the element
                        // being opened: with a and b open it is "/a/b".
                        current = new XmlElementInfo(isPathMatched(getCurrentPath()));
                        piece(1, startTag(r), r.getLocalName(), r.getNamespaceURI(), (String) stack.lastElement());
                    } else if (e == XMLStreamConstants.END_ELEMENT) {
                        // At an end tag the path is taken before the pop, so it still names the
                        // closing element, and the check sets found flags again.
                        current = new XmlElementInfo(isPathMatched(getCurrentPath()));
                        piece(2, "</" + stack.lastElement() + ">", r.getLocalName(), r.getNamespaceURI(),
                                (String) stack.lastElement());
                        stack.remove(stack.size() - 1);
                        // After the pop, current describes the parent, or is null once the
                        // document element has closed.
                        current = stack.isEmpty() ? null : new XmlElementInfo(isPathMatched(getCurrentPath()));
                    } else {
                        // Events that otherPiece does not rebuild, such as the end of the
                        // document, give null and write nothing.
                        String raw = otherPiece(r, e);
                        if (raw != null) {
                            piece(3, raw, null, null, null);
                        }
                    }
                }
            } catch (XMLStreamException | java.io.IOException ex) {
                throw new Bzip2Exception(611, "Cannot read the XML input: " + CalDavException.describe(ex));
            }
            // Runs only after a complete read, and the output file is written only when every path
            // was found.
            verifyAllFound();
            if (outputFile.length() > 0) {
                try {
                    Files.write(Paths.get(outputFile), output.toString().getBytes(StandardCharsets.UTF_8));
                } catch (java.io.IOException ex) {
                    throw new Bzip2Exception(611, "Cannot write " + outputFile + ".");
                }
            }
        }
    }

    private void piece(int type, String raw, String local, String ns, String qName) {
        // Bit 2 of option decides where the other pieces go: option 3 sends text to handleStart
        // and option 1 sends it to handleText, while tags go to handleStart either way.
        if (type == 3 && (option & 2) == 0) {
            handleText(type, raw);
        } else {
            handleStart(type, raw, local, ns, qName);
        }
    }

    private boolean isPathMatched(String path) {
        boolean matched = false;
        for (int i = 0; i < paths.length; i++) {
            // Every entry is checked, so duplicates are all marked; "/" matches whenever exactly
            // one element is open, that is, at the document element's own start and end.
            if (paths[i].equals(path) || (paths[i].equals("/") && stack.size() == 1)) {
                pathFound[i] = true;
                matched = true;
            }
        }
        return matched;
    }

    private static String startTag(XMLStreamReader r) {
        // Tags are rebuilt, not copied: namespace declarations come before attributes, values are
        // re-escaped in double quotes, and the tag is not self-closing, so "<a/>" comes out as
        // "<a></a>" because StAX reports it as a start and an end event.
        StringBuilder sb = new StringBuilder("<").append(r.getPrefix() == null || r.getPrefix().isEmpty()
                ? r.getLocalName() : r.getPrefix() + ":" + r.getLocalName());
        for (int i = 0; i < r.getNamespaceCount(); i++) {
            String p = r.getNamespacePrefix(i);
            sb.append(" xmlns").append(p == null || p.isEmpty() ? "" : ":" + p).append("=\"")
                    .append(escape(r.getNamespaceURI(i), true)).append('"');
        }
        for (int i = 0; i < r.getAttributeCount(); i++) {
            String p = r.getAttributePrefix(i);
            sb.append(' ').append(p == null || p.isEmpty() ? "" : p + ":").append(r.getAttributeLocalName(i))
                    .append("=\"").append(escape(r.getAttributeValue(i), true)).append('"');
        }
        return sb.append('>').toString();
    }

    private static String otherPiece(XMLStreamReader r, int e) {
        switch (e) {
            case XMLStreamConstants.CHARACTERS:
            case XMLStreamConstants.SPACE:
                // StAX hands back decoded text, so it is escaped again; CDATA, comments and
                // processing instructions get their delimiters wrapped around the text as read.
                return escape(r.getText(), false);
            case XMLStreamConstants.CDATA:
                return "<![CDATA[" + r.getText() + "]]>";
            case XMLStreamConstants.COMMENT:
                return "<!--" + r.getText() + "-->";
            case XMLStreamConstants.PROCESSING_INSTRUCTION:
                return "<?" + r.getPITarget() + (r.getPIData() == null ? "" : " " + r.getPIData()) + "?>";
            case XMLStreamConstants.DTD:
                return r.getText();
            default:
                return null;
        }
    }

    static String escape(String s, boolean attribute) {
        // '&' is replaced first so the entities added after it are not escaped twice: "<" gives
        // "&lt;", not "&amp;lt;".
        s = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        // Only attribute values, which are written in double quotes, need '"' escaped.
        return attribute ? s.replace("\"", "&quot;") : s;
    }

    /** Writes the piece as it is. */
    protected void handleStart(int type, String raw, String localName, String nsUri, String qName) {
        // Being protected, this can be overridden to change or replace pieces; by default tags are
        // written like any other text.
        handleText(type, raw);
    }

    protected void handleText(int type, String value) {
        output.append(value);
    }

    /** Every path of the XPath list must have been met. */
    protected void verifyAllFound() {
        // The first missing path in list order is reported, as Bzip2Exception 610.
        for (int i = 0; i < paths.length; i++) {
            if (!pathFound[i]) {
                throw new Bzip2Exception(610, format("Cannot find XML path: \"{0}\".", paths[i]));
            }
        }
    }

    public XmlElementInfo getCurrentElement() {
        return current;
    }

    public String getCurrentPath() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < stack.size(); i++) {
            sb.append('/').append(stack.get(i));
        }
        // With no element open the path is "/". Prefixes are kept, so open a and x:b give
        // "/a/x:b", which is the form the XPath entries are compared against.
        return sb.length() == 0 ? "/" : sb.toString();
    }

    public void addBytesProcessed(long bytes, int part) {
        bytesProcessed += bytes;
    }

    public void reportProgress(int percent, int part) {
        // The Log keeps nothing by default because its level starts at 0, so progress appears only
        // once logLevel is 3 or more.
        logDebug(format("Progress: {0}% ({1} bytes).", percent, bytesProcessed));
    }

    public void logInfo(String text) {
        logger.log(2, text);
    }

    public void logDebug(String text) {
        logger.log(3, text);
    }

    public String format(String pattern, Object... args) {
        return Messages.format(pattern, args);
    }

    public boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public int lengthOf(String s) {
        return s == null ? 0 : s.length();
    }

    /** The trimmed, non-empty parts of text. */
    public void splitInto(String text, String separator, IntList out) {
        out.clear();
        // The separator is quoted, so it is matched literally rather than as a regular expression.
        String[] parts = text.split(java.util.regex.Pattern.quote(separator));
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].trim().length() > 0) {
                out.add(parts[i].trim());
            }
        }
    }

    public int compareNames(Object name, String path) {
        return String.valueOf(name).compareTo(path);
    }

    /** JDK name of a digest: "sha256" gives "SHA-256". */
    public String hashAlgorithmId(String name) {
        return RsaKeyWrapper.jdkDigestName(name);
    }

    public void digestUri(String name, StringBuilderBuffer uri) {
        String n = hashAlgorithmId(name);
        // SHA-1 and SHA-384 use the xmldsig namespaces; any other digest takes the xmlenc
        // namespace, lower-cased with the dash removed, so "SHA-256" ends in "#sha256".
        uri.setValue(n.equals("SHA-1") ? "http://www.w3.org/2000/09/xmldsig#sha1"
                : n.equals("SHA-384") ? "http://www.w3.org/2001/04/xmldsig-more#sha384"
                : "http://www.w3.org/2001/04/xmlenc#" + n.replace("-", "").toLowerCase());
    }

    public void mgfUri(String name, StringBuilderBuffer uri) {
        uri.setValue("http://www.w3.org/2009/xmlenc11#mgf1" + hashAlgorithmId(name).replace("-", "").toLowerCase());
    }

    /** AES128/AES192/AES256 (CBC), 3DES. */
    public void setAlgorithmUri(String algorithm, StringBuilderBuffer uri) {
        String a = algorithm.toUpperCase();
        if (a.equals("3DES")) {
            uri.setValue("http://www.w3.org/2001/04/xmlenc#tripledes-cbc");
        } else if (a.matches("AES(128|192|256)")) {
            // The name is upper-cased first, so "aes192" matches; characters 3 to 5 hold the key
            // size, giving "#aes192-cbc", and anything else throws 612.
            uri.setValue("http://www.w3.org/2001/04/xmlenc#aes" + a.substring(3, 6) + "-cbc");
        } else {
            throw new Bzip2Exception(612, "Unsupported encryption algorithm: " + algorithm + ".");
        }
    }

    public void setEncryptionTypeUri(int type, StringBuilderBuffer uri) {
        // Type 1 means the content; any other value gives the Element URI.
        uri.setValue("http://www.w3.org/2001/04/xmlenc#" + (type == 1 ? "Content" : "Element"));
    }

    /** Log lines kept up to the level: 2 info, 3 debug. */
    static class Log {
        int logLevel;
        StringBuilder lines = new StringBuilder();

        public int getLogLevel() {
            return logLevel;
        }

        void log(int level, String text) {
            // Level 2 entries need logLevel 2 or more and level 3 entries need 3; each kept entry
            // ends with a newline.
            if (level <= logLevel) {
                lines.append(text).append('\n');
            }
        }
    }
}
