/*
 * Streams an XML document through the base rewriter and replaces the selected elements with XML
 * Encryption EncryptedData content. generate stores its inputs, resets per-run state, sets the
 * XPath to the comma-joined names of every spec (or "/" when there are none) and runs process. The
 * base class then calls handleStart for each raw piece. A matched start tag makes
 * encryptSymmetricKey pick or generate a key, optionally RSA-wrap it, write the EncryptedData
 * opening and initialize the encryptor. Later pieces go to encryptPiece until isElementComplete
 * holds, and then endEncryptedData writes the closing part.
 */
package NormeRio;

import java.util.Vector;

class EncryptedDataGenerator extends XmlRewriter
{
  /**
   * This writer supplies the settings read during encryption: algorithm, OAEP flag, recipient name
   * and EncryptedKey field name.
   */
  private XmlRewriter xmlWriter;
  /**
   * Holds XmlElementSpec entries. Their list index is what currentIndex and elementFound refer to.
   */
  private Vector elements;
  private SymmetricKey symmetricKey;
  /**
   * When this is non-null the symmetric key is RSA-wrapped into an EncryptedKey element. When it
   * is null, a non-empty symmetricKey is required.
   */
  private RecipientCertificate recipientCert;
  /**
   * These two sinks fill in pairs when an EncryptedKey field is configured. Each wrapped
   * EncryptedKey XML goes here, and the field name at the same index goes to keyNameSink.
   */
  private IntList encryptedKeySink;
  private IntList keyNameSink;

  /**
   * Holds one flag per spec, set to 1 once that spec's element has been encrypted. verifyAllFound
   * checks these flags.
   */
  private IntList elementFound = new IntList();
  /**
   * Index of the spec being encrypted, or -1 outside encryption or when the matched path belongs
   * to no spec, as in the "/" root case.
   */
  private int currentIndex;
  /**
   * True from the matched start tag until the element completes. Another matched start during that
   * span must belong to the same spec.
   */
  private boolean inEncryptedData;
  /**
   * Value 0 encrypts the whole element including its own tags. Value 1 keeps the matched tags in
   * clear and encrypts what lies between them. Value -1 means not encrypting.
   */
  private int encryptionType;
  /**
   * Comma-joined paths of the matched end tags seen during the current encryption, compared with
   * the spec's names by isElementComplete.
   */
  private StringBuilderBuffer elementNames = new StringBuilderBuffer();

  private XmlEncryptor encryptor = new XmlEncryptor();
  private EncryptedKeyElement encryptedDataElement = new EncryptedKeyElement();

  /**
   * Collects every piece of text written while the logger is at level 3. flushDebugXml logs it and
   * clears it after each run.
   */
  private StringBuilderBuffer debugXml = new StringBuilderBuffer();

  /**
   * These three buffers hold optional overrides from the setters. When empty, the hash and OAEP
   * digest fall back to SHA1 and no OAEP label is sent.
   */
  private StringBuilderBuffer digestAlgorithm = new StringBuilderBuffer();
  private StringBuilderBuffer oaepDigest = new StringBuilderBuffer();
  private StringBuilderBuffer oaepLabel = new StringBuilderBuffer();

  public EncryptedDataGenerator()
  {
    super(null, new Object());
  }

  /**
   * Encrypts the matched elements in a single pass. Both sinks are cleared first, so after the
   * call they hold only this run's EncryptedKey entries.
   */
  public void generate(XmlRewriter xmlWriter, Vector elements,
      SymmetricKey symmetricKey, RecipientCertificate recipientCert,
      IntList encryptedKeySink, IntList keyNameSink)
  {
    logInfo("Starting to generate EncryptedData content.");
    logInfo(format("Output file path: {0}.", getOutputFile()));

    this.xmlWriter = xmlWriter;
    this.elements = elements;
    this.symmetricKey = symmetricKey;
    this.recipientCert = recipientCert;
    this.keyNameSink = keyNameSink;
    this.encryptedKeySink = encryptedKeySink;

    // Resetting here keeps state from an earlier, possibly interrupted run out of this pass.
    this.currentIndex = -1;
    this.inEncryptedData = false;
    this.encryptionType = -1;

    int elementCount = this.elements.size();
    this.elementFound.clear();
    keyNameSink.clear();
    encryptedKeySink.clear();

    // elementFound gets exactly one zeroed flag per spec.
    this.elementFound.setSize(elementCount);
    this.elementNames.clear();
    debugXml.clear();

    for (int i = 0; i < this.elementFound.size(); i++)
    {
      this.elementFound.setInt(i, 0); // found flag for i-th element
    }

    StringBuilderBuffer names = new StringBuilderBuffer();
    // Specs named "a/b" and "c,d" give the XPath "a/b,c,d", so every listed name is matched in one
    // pass.
    for (int i = 0; i < this.elements.size(); i++)
    {
      XmlElementSpec element = (XmlElementSpec) this.elements.get(i);
      if (names.length() > 0)
      {
        names.append(",");
      }

      names.append(element.getElementNames());
    }

    // With no specs the XPath "/" selects the document root. indexOfElement then yields -1 and the
    // type stays 0, so the whole document is encrypted.
    if (this.elements.size() == 0)
    {
      names.append("/");
    }

    setXPath(names.getValue());

    setOption(2);

    reportProgress(0, 0);
    process();
    reportProgress(100, 0);

    logInfo("EncryptedData content generated.");

    // Flushing after process makes the logged XML cover this run only.
    flushDebugXml();
  }

  private void flushDebugXml()
  {
    logDebug("EncryptedData XML:");

    logDebug(debugXml.getValue());

    // Clear the buffer for the next EncryptedData generation.
    debugXml.clear();
  }

  /**
   * Returns the first spec whose comma-separated names include the path according to compareNames,
   * or -1. A name listed in two specs always resolves to the earlier one.
   */
  private int indexOfElement(String xmlElement)
  {

    for (int i = 0; i < this.elements.size(); i++)
    {
      XmlElementSpec element = (XmlElementSpec) this.elements.get(i);
      IntList list = new IntList();
      splitInto(element.getElementNames(), ",", list);

      for (int j = 0; j < list.size(); j++) // XML element names
      {
        if (compareNames(list.get(j), xmlElement) == 0)
        {
          return i;
        }
      }

    }

    return -1;
  }

  /**
   * The base class calls this for every raw piece. Per piece it decides whether to open, feed or
   * close encryption. The piece is passed on unchanged only when it was neither encrypted nor
   * already written.
   */
  @Override
  protected void handleStart(int type, String raw, String localName,
      String nsUri, String qName)
  {

    addBytesProcessed(Base64Codec.toBytes(raw).length, 0);

    XmlElementInfo xmlElement = getCurrentElement();
    int specIndex = -1;
    int encryptionTypeToCheck = 0;
    String xmlElementName = null;

    boolean matchedDocPath;

    if (xmlElement == null)
    {
      matchedDocPath = false;
    }
    else
    {
      // matchedDocPath is true only for elements matching the XPath set in generate.
      matchedDocPath = xmlElement.isMatched();
    }

    if (matchedDocPath)
    {
      xmlElementName = getCurrentPath();
      specIndex = indexOfElement(xmlElementName);
    }

    if (specIndex != -1)
    {
      XmlElementSpec element = (XmlElementSpec) this.elements.get(specIndex);
      encryptionTypeToCheck = element.getEncryptionType();
    }

    boolean alreadyWritten = false;

    // type 1 starts an element, type 2 ends one
    if (type == 1 && matchedDocPath)
    {

      // Only the first matched start opens encryption. Its spec index and type then hold until the
      // element completes.
      if (!this.inEncryptedData) // Start
      {
        this.inEncryptedData = true;
        this.currentIndex = specIndex;
        this.encryptionType = encryptionTypeToCheck;

        // For type 1 the matched start tag is written before encryptSymmetricKey emits the
        // EncryptedData opening, which keeps the tag outside the encrypted content.
        if (this.encryptionType == 1)
        {
          // Write the element as is.
          super.handleStart(type, raw, localName, nsUri, qName);
          alreadyWritten = true;
        }

        logInfo(format("Current XML element matches encrypted data, XML element: {0}.", xmlElementName));
        encryptSymmetricKey(); // Generate the EncryptedKey element,
      }
      else if (this.currentIndex != specIndex)
      {
        // A matched start from a different spec while one is still open means overlapping
        // selections, which are rejected with code 610.
        throw new Bzip2Exception(610, "Invalid encrypted data.");
      }
    }

    boolean encryptData = false;

    if (this.inEncryptedData)
    {

      // With type 0, every piece while encrypting is encrypted, including the matched start and
      // end tags.
      if (this.encryptionType == 0)
      {
        encryptData = true;
      }
      else if (this.encryptionType == 1)
      {
        // The matched element's own tags stay unencrypted.
        if (!matchedDocPath
            || (type != 1 && type != 2))
          encryptData = true;
      }

      // The piece is encrypted before the end check below. A type 0 closing tag therefore enters
      // the ciphertext before endEncryptedData finishes the encryptor.
      if (encryptData)
      {
        encryptPiece(raw);
      }
    }

    // Each matched end tag appends its path. The element counts as complete once these paths cover
    // the spec's names.
    if (type == 2 && matchedDocPath)
    {
      if (this.elementNames.length() > 0)
      {
        this.elementNames.append(",");
      }

      this.elementNames.append(xmlElementName);

      if (isElementComplete())
      {
        this.elementNames.clear();
        // In the root case currentIndex is -1, so no spec flag is set.
        if (this.currentIndex != -1)
        {
          this.elementFound.setInt(this.currentIndex, 1);
        }

        endEncryptedData(); // Generate the EncryptedData element,
        logInfo(format("XML element \"{0}\" encrypted data generated.", xmlElementName));

        this.currentIndex = -1;
        this.inEncryptedData = false;
      }
    }

    // Pieces that were neither encrypted nor already written pass through unchanged. For type 1
    // this includes the matched end tag, which is written after the EncryptedData closing part.
    if (!encryptData && !alreadyWritten)
    {
      super.handleStart(type, raw, localName, nsUri, qName);
    }
  }

  /**
   * Key length in bits: AES128 uses 128, DES 64, 3DES and AES192 192, and any other name, including
   * unknown ones, 256. For example, AES192 yields 24 random bytes.
   */
  private void generateSymmetricKey(String algorithm, SymmetricKey key)
  {
    int keyLength;

    if (equalsIgnoreCase(algorithm, "AES128"))
    {
      keyLength = 128;
    }
    else if (equalsIgnoreCase(algorithm, "DES"))
    {
      keyLength = 64;
    }
    else if (equalsIgnoreCase(algorithm, "3DES") || equalsIgnoreCase(algorithm, "AES192"))
    {
      keyLength = 192;
    }
    else
    {
      keyLength = 256;
    }

    // Generate the symmetric key.
    int keyLengthBytes = keyLength / 8;
    StringBuilderBuffer symmetricKeyBytes = new StringBuilderBuffer();
    key.clear();

    ByteUtil.fillRandom(symmetricKeyBytes, keyLengthBytes);
    key.setBytes(symmetricKeyBytes.getBytes(), symmetricKeyBytes.length());
  }

  /**
   * Generates the encrypted EncryptedKey element of the current element.
   * 
   */
  private void encryptSymmetricKey()
  {
    XmlElementSpec element = null;
    // Resets the writer's output before each new EncryptedData is started.
    this.xmlWriter.setOutput("");
    if (this.currentIndex != -1)
    {
      element = (XmlElementSpec) this.elements.get(this.currentIndex);
    }
    String algorithm = xmlWriter.getAlgorithm();
    StringBuilderBuffer encryptedKeyXml = new StringBuilderBuffer();

    // Initialize the EncryptedKey element.
    this.encryptedDataElement.reset();

    // In the root case the EncryptedData gets an empty Id and no MimeType.
    if (this.currentIndex == -1)
    {
      this.encryptedDataElement.id.setValue("");
    }
    else
    {

      this.encryptedDataElement.id.setValue(element.getId());
      this.encryptedDataElement.mimeType.setValue(element.getMimeType());
    }

    // Select the symmetric key, generating one if none was supplied.
    SymmetricKey keyToUse = null;
    SymmetricKey genKey = new SymmetricKey();
    // A supplied non-empty symmetricKey always wins. A random key is generated only when it is
    // empty and a recipient certificate exists, sized by the algorithm name through
    // generateSymmetricKey.
    if (this.symmetricKey.length() > 0)
    {
      keyToUse = this.symmetricKey;
    }
    else if (this.recipientCert != null)
    {
      logInfo("SymmetricKey is empty, generating SymmetricKey using random bytes.");
      generateSymmetricKey(algorithm, genKey);
      keyToUse = genKey;
    }

    if (this.recipientCert != null)
    {
      logInfo("Starting to encrypt SymmetricKey using RecipientCert.");
      logInfo(format("Algorithm: RSA. Using OAEP: {0}", xmlWriter.isUseOaep() ? "True" : "False"));
      StringBuilderBuffer cipherValue = new StringBuilderBuffer();

      RsaKeyWrapper wrapper = new RsaKeyWrapper(null, new Object());
      wrapper.setRecipientCert(recipientCert);
      wrapper.setUseOaep(xmlWriter.isUseOaep());
      wrapper.setInput(keyToUse.getBytes());

      // The OAEP digest and the hash algorithm both fall back to SHA1 when not set.
      if (oaepDigest.length() > 0)
      {
        wrapper.setOaepHash(oaepDigest.getValue());
      }
      else
      {
        wrapper.setOaepHash("SHA1");
      }

      if (digestAlgorithm.length() > 0)
      {
        wrapper.setHashAlgorithm(hashAlgorithmId(digestAlgorithm.getValue()));
      }
      else
      {
        wrapper.setHashAlgorithm(hashAlgorithmId("SHA1"));
      }

      if (oaepLabel.length() > 0)
      {
        wrapper.setOaepLabel(oaepLabel.getValue());
      }

      wrapper.encrypt();
      SymmetricKey cipherKey = new SymmetricKey();

      cipherKey.copyFrom(wrapper.getOutput());
      cipherValue.setValue(Base64Codec.normalize(Base64Codec.encode(cipherKey
          .getBytes(), false)));

      logInfo("SymmetricKey encrypted.");
      logDebug(format("Cipher value: {0}", cipherValue.getValue()));

      // Generate the EncryptedKey element.
      EncryptedKeyElement keyElement = new EncryptedKeyElement();
      keyElement.isEncryptedKey = true;

      if (lengthOf(xmlWriter.getRecipient()) > 0)
      {
        keyElement.keyInfo.keyName.setValue(xmlWriter.getRecipient());
      }

      if (this.currentIndex != -1 && lengthOf(element.getId()) > 0)
      {
        keyElement.referenceList.add(element.getId());
      }

      // Selects the key-transport URI: RSA PKCS#1 v1.5 without OAEP, XML Encryption 1.1 rsa-oaep
      // when an OAEP digest is set, and rsa-oaep-mgf1p otherwise.
      keyElement.encryptionMethod
          .setValue(!xmlWriter.isUseOaep() ? "http://www.w3.org/2001/04/xmlenc#rsa-1_5"
              : oaepDigest.length() > 0 ? "http://www.w3.org/2009/xmlenc11#rsa-oaep"
              : "http://www.w3.org/2001/04/xmlenc#rsa-oaep-mgf1p");

      // DigestMethod is written only for an explicit digest algorithm. The SHA1 fallback is passed
      // to the wrapper but never appears in the XML.
      if (digestAlgorithm.length() > 0)
      {
        StringBuilderBuffer digestAlgSb = new StringBuilderBuffer();
        digestUri(digestAlgorithm.getValue(), digestAlgSb);
        keyElement.digestMethod.setValue(digestAlgSb.getValue());
      }

      if (oaepDigest.length() > 0)
      {
        StringBuilderBuffer oaepDigestSb = new StringBuilderBuffer();
        mgfUri(oaepDigest.getValue(), oaepDigestSb);
        keyElement.mgfMethod.setValue(oaepDigestSb.getValue());
      }

      if (oaepLabel.length() > 0)
      {
        StringBuilderBuffer oaepLabelSb = new StringBuilderBuffer();
        // The configured OAEP label is converted with ByteUtil.decode, and its bytes replace any
        // earlier OAEP params.
        ByteUtil.decode(oaepLabel.getValue(), oaepLabelSb);
        keyElement.oaepParams.clear();
        keyElement.oaepParams.setBytes(oaepLabelSb.getBytes(), oaepLabelSb.length());
      }

      keyElement.cipherValue.setValue(cipherValue.getValue());

      keyElement.writeElement(encryptedKeyXml);

      logInfo("EncryptedKey element generated.");
      logDebug(format("EncryptedKey element: {0}", encryptedKeyXml.getValue()));

      // With no EncryptedKey field configured, the EncryptedKey goes inside EncryptedData's
      // KeyInfo. Otherwise it leaves through the two sinks at matching indexes.
      if (lengthOf(xmlWriter.getEncryptedKeyField()) == 0)
      {
        // Add EncryptedKey as is to inside EncryptedData.
        this.encryptedDataElement.keyInfo.encryptedKey.setValue(encryptedKeyXml.getValue());
      }
      else
      {
        // Add EncryptedKey to the specified field.
        this.encryptedKeySink.add(encryptedKeyXml.getValue());

        // Indicate to which field to store EncryptedKey.
        this.keyNameSink.add(xmlWriter.getEncryptedKeyField());
      }
    }
    else
    {

      // Without a certificate the supplied key is used directly, and at most a KeyName identifies
      // it. If there is neither a key nor a certificate, this fails with code 612.
      if (this.symmetricKey.length() == 0)
      {
        throw new Bzip2Exception(612, "SymmetricKey or RecipientCert must be set.");
      }

      keyToUse = this.symmetricKey;
      if (lengthOf(xmlWriter.getRecipient()) > 0) // Add recipient name if supplied.
      {
        this.encryptedDataElement.keyInfo.keyName.setValue(xmlWriter.getRecipient());
      }
    }

    setAlgorithmUri(algorithm, this.encryptedDataElement.encryptionMethod);

    setEncryptionTypeUri(this.encryptionType, this.encryptedDataElement.type);

    this.encryptedDataElement.isEncryptedKey = false;
    StringBuilderBuffer encryptedDataStart = new StringBuilderBuffer();

    // Only the EncryptedData opening is written here, through handleText so it also reaches the
    // debug capture. The closing part follows in endEncryptedData.
    this.encryptedDataElement.writeStart(encryptedDataStart);

    handleText(0, encryptedDataStart.getValue()); // Write the start of the element as is.

    // Initialize the encryptor with the symmetric key.
    this.encryptor.init(this, keyToUse, algorithm);
  }

  private void encryptPiece(String piece)
  {
    this.encryptor.update(piece);
  }

  /**
   * Handles end of EncryptedData element.
   * 
   */
  private void endEncryptedData()
  {
    StringBuilderBuffer dataValue = new StringBuilderBuffer();

    this.encryptor.finish();

    this.encryptedDataElement.writeEnd(dataValue);
    handleText(0, dataValue.getValue());
  }

  /**
   * Determines if all child elements of current element from
   * elements collection were found inside the current element.
   * 
   * @return <b>true</b> if all child elements of current element from
   *         elements collection were found inside the current element.
   */
  private boolean isElementComplete()
  {
    if (this.elementNames.valueEquals("/") || this.currentIndex == -1)
    {
      // The root element was encrypted ("/") or the current element is not
      // one of the specified elements, it does not matter if all elements
      // from the elements collection were found inside the current element.
      return true;
    }
    else
    {
      IntList names = new IntList();
      IntList namesLookup = new IntList();
      IntList foundFlags = new IntList();

      XmlElementSpec element = (XmlElementSpec) this.elements
          .get(this.currentIndex);

      splitInto(this.elementNames.getValue(), ",", names);
      splitInto(element.getElementNames(), ",", namesLookup);

      // The counts must match exactly. With spec names "a,b", having seen "a" gives false, while
      // "b,a" gives true because order does not matter. Having seen "a,a" also gives false, since
      // b's flag stays 0.
      if (namesLookup.size() != names.size())
      {
        return false;
      }

      foundFlags.setSize(namesLookup.size());
      for (int i = 0; i < foundFlags.size(); i++)
      {
        // initialize the found flags
        foundFlags.setInt(i, 0);
      }

      for (int i = 0; i < names.size(); i++)
      {
        int index = namesLookup.indexOf(names.get(i));
        if (index != -1)
        {
          foundFlags.setInt(index, 1);
        }
      }

      for (int i = 0; i < foundFlags.size(); i++)
      {
        if (foundFlags.getInt(i) == 0)
        {
          return false;
        }
      }
      return true;

    }
  }

  /**
   * Verifies that all elements specified in the elements collection have been
   * encrypted.
   * 
   */
  @Override
  protected void verifyAllFound()
  {
    for (int i = 0; i < this.elementFound.size(); i++)
    {
      if (this.elementFound.getInt(i) == 0)
      {
        XmlElementSpec element = (XmlElementSpec) this.elements.get(i);
        throw new Bzip2Exception(610, format("Failed to encrypt data: Cannot find XMLElement: \"{0}\".", element.getElementNames()));
      }
    }

    // The base check runs only after every spec has been found.
    super.verifyAllFound();
  }

  @Override
  protected void handleText(int type, String value)
  {
    // All written text passes through here, including the EncryptedData opening and closing parts.
    // At log level 3 it is also kept for the debug log.
    if (getLogger() != null && getLogger().getLogLevel() == 3)
    {
      debugXml.append(value);
    }

    super.handleText(type, value);
  }

  /**
   * The three setters must run before generate to take effect, and their values carry over to
   * later runs.
   */
  public void setDigestAlgorithm(String value)
  {
    digestAlgorithm.setValue(value);
  }

  public void setOaepDigest(String value)
  {
    oaepDigest.setValue(value);
  }

  public void setOaepLabel(String value)
  {
    oaepLabel.setValue(value);
  }

}
