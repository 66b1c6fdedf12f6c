/*
 * Holds the fields of an XML Encryption element as reusable buffers and writes them out as XML
 * text. writeStart emits the opening tag with optional Id, Type and MimeType attributes, then the
 * EncryptionMethod and an optional KeyInfo. writeEnd closes the element, and writeElement places
 * the CipherData and any ReferenceList between the two. isEncryptedKey chooses EncryptedKey or
 * EncryptedData as the element name. reset empties every field, so one instance can serve the next
 * element.
 */
package NormeRio;

/**
 * xenc:EncryptedData (writeStart, then the CipherData, then writeEnd) or, with isEncryptedKey, a whole
 * xenc:EncryptedKey (writeElement).
 */
class EncryptedKeyElement {
    static final String XENC = "http://www.w3.org/2001/04/xmlenc#";
    static final String DS = "http://www.w3.org/2000/09/xmldsig#";
    StringBuilderBuffer id = new StringBuilderBuffer();
    StringBuilderBuffer mimeType = new StringBuilderBuffer();
    StringBuilderBuffer encryptionMethod = new StringBuilderBuffer();
    StringBuilderBuffer type = new StringBuilderBuffer();
    StringBuilderBuffer digestMethod = new StringBuilderBuffer();
    StringBuilderBuffer mgfMethod = new StringBuilderBuffer();
    StringBuilderBuffer cipherValue = new StringBuilderBuffer();
    /**
     * OAEP parameters as bytes; when they are not empty, they are written base64-encoded inside
     * OAEPparams.
     */
    SymmetricKey oaepParams = new SymmetricKey();
    KeyInfo keyInfo = new KeyInfo();
    /**
     * Identifiers written as DataReference URIs with a leading #. Each entry is cast to String
     * when it is written.
     */
    IntList referenceList = new IntList();
    boolean isEncryptedKey;

    public void reset() {
        id.clear();
        mimeType.clear();
        encryptionMethod.clear();
        type.clear();
        digestMethod.clear();
        mgfMethod.clear();
        cipherValue.clear();
        oaepParams.clear();
        keyInfo.keyName.clear();
        keyInfo.encryptedKey.clear();
        referenceList.clear();
        isEncryptedKey = false;
    }

    public void writeElement(StringBuilderBuffer out) {
        writeStart(out);
        // cipherValue is inserted without escaping, so it must already be valid element text, such
        // as base64.
        out.append("<xenc:CipherData><xenc:CipherValue>" + cipherValue.getValue()
                + "</xenc:CipherValue></xenc:CipherData>");
        if (referenceList.size() > 0) {
            out.append("<xenc:ReferenceList>");
            for (int i = 0; i < referenceList.size(); i++) {
                out.append("<xenc:DataReference URI=\"#" + XmlRewriter.escape((String) referenceList.get(i), true) + "\"/>");
            }
            out.append("</xenc:ReferenceList>");
        }
        writeEnd(out);
    }

    public void writeStart(StringBuilderBuffer out) {
        out.append("<xenc:" + name() + " xmlns:xenc=\"" + XENC + "\"");
        attribute(out, "Id", id);
        attribute(out, "Type", type);
        attribute(out, "MimeType", mimeType);
        out.append("><xenc:EncryptionMethod Algorithm=\"" + encryptionMethod.getValue() + "\"");
        // EncryptionMethod is self-closed only when it has no digest, MGF or OAEP children. Any
        // one of them turns it into an open element with a closing tag.
        if (digestMethod.length() + mgfMethod.length() + oaepParams.length() == 0) {
            out.append("/>");
        } else {
            out.append(">");
            if (digestMethod.length() > 0) {
                out.append("<ds:DigestMethod xmlns:ds=\"" + DS + "\" Algorithm=\"" + digestMethod.getValue() + "\"/>");
            }
            if (mgfMethod.length() > 0) {
                out.append("<xenc11:MGF xmlns:xenc11=\"http://www.w3.org/2009/xmlenc11#\" Algorithm=\""
                        + mgfMethod.getValue() + "\"/>");
            }
            if (oaepParams.length() > 0) {
                out.append("<xenc:OAEPparams>" + Base64Codec.encode(oaepParams.getBytes(), false) + "</xenc:OAEPparams>");
            }
            out.append("</xenc:EncryptionMethod>");
        }
        // KeyInfo is written only when there is a key name or an encrypted key. The key name is
        // escaped, but encryptedKey is appended as is because it already holds XML text.
        if (keyInfo.keyName.length() + keyInfo.encryptedKey.length() > 0) {
            out.append("<ds:KeyInfo xmlns:ds=\"" + DS + "\">");
            if (keyInfo.keyName.length() > 0) {
                out.append("<ds:KeyName>" + XmlRewriter.escape(keyInfo.keyName.getValue(), false) + "</ds:KeyName>");
            }
            out.append(keyInfo.encryptedKey.getValue());
            out.append("</ds:KeyInfo>");
        }
    }

    public void writeEnd(StringBuilderBuffer out) {
        out.append("</xenc:" + name() + ">");
    }

    private String name() {
        return isEncryptedKey ? "EncryptedKey" : "EncryptedData";
    }

    private static void attribute(StringBuilderBuffer out, String name, StringBuilderBuffer value) {
        // Empty values are left out; the rest are escaped for use inside double quotes.
        if (value.length() > 0) {
            out.append(" " + name + "=\"" + XmlRewriter.escape(value.getValue(), true) + "\"");
        }
    }

    /** ds:KeyInfo: a KeyName and/or an EncryptedKey element (as XML text). */
    static class KeyInfo {
        StringBuilderBuffer keyName = new StringBuilderBuffer();
        StringBuilderBuffer encryptedKey = new StringBuilderBuffer();
    }
}
