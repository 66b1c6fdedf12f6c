package NormeRio;

/**
 * One element to encrypt: its paths (comma-separated), the type (0 the element, 1 its content), Id and MimeType.
 */
class XmlElementSpec {
    private final String elementNames;
    private final int encryptionType;
    private final String id;
    private final String mimeType;

    XmlElementSpec(String elementNames, int encryptionType, String id, String mimeType) {
        this.elementNames = elementNames;
        this.encryptionType = encryptionType;
        this.id = id;
        this.mimeType = mimeType;
    }

    public String getElementNames() {
        return elementNames;
    }

    public int getEncryptionType() {
        return encryptionType;
    }

    public String getId() {
        return id;
    }

    public String getMimeType() {
        return mimeType;
    }
}
