package NormeRio;

/**
 * The element of the current piece: whether its path is one of the XPath list.
 */
class XmlElementInfo {
    private final boolean matched;

    XmlElementInfo(boolean matched) {
        this.matched = matched;
    }

    public boolean isMatched() {
        return matched;
    }
}
