package NormeRio;

/**
 * One registered XML namespace: its URI and prefix.
 */
public class XmlNamespace {
    private final String uri;
    private final String prefix;

    public XmlNamespace(String uri, String prefix) {
        this.uri = uri;
        this.prefix = prefix;
    }

    public String getUri() {
        return uri;
    }

    public String getPrefix() {
        return prefix;
    }
}
