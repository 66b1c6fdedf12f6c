/*
 * Holds an EdDSA private key as raw private-key bytes, public-key bytes and curve parameters,
 * behind the standard JCA PrivateKey interface. getEncoded packs these into a PrivateKeyInfo. That
 * structure's algorithm identifier is looked up from the curve object's name, not from the stored
 * curveName string.
 */
package NormeRio;

import java.security.PrivateKey;

class EdDsaPrivateKey implements PrivateKey
{

  private byte[] privateKeyBytes;
  private byte[] publicKeyBytes;
  private String curveName;
  private CurveParams curve;

  public EdDsaPrivateKey(byte[] privateKeyBytes, byte[] publicKeyBytes,
      String curveName, CurveParams curve)
  {

    this.curve = curve;
    this.privateKeyBytes = privateKeyBytes;
    this.publicKeyBytes = publicKeyBytes;
    this.curveName = curveName;
  }

  public int keyLength()
  {
    // A null private key reports length 0 instead of throwing.
    return privateKeyBytes == null ? 0 : privateKeyBytes.length;
  }

  @Override
  public byte[] getEncoded()
  {
    PrivateKeyInfo keyInfo = new PrivateKeyInfo();
    // The OID comes from curve.getName(). A key built with a null curve fails here, even if
    // curveName was given.
    keyInfo.algorithm = OidLookup.getOid(curve
        .getName());
    keyInfo.privateKey = privateKeyBytes;
    keyInfo.publicKey = publicKeyBytes;
    return keyInfo.encode();
  }

  public byte[] getPrivateKeyBytes()
  {
    return privateKeyBytes;
  }

  public CurveParams getCurve()
  {
    return curve;
  }

  @Override
  public String getAlgorithm()
  {
    return "EdDSA";
  }

  @Override
  public String getFormat()
  {
    return "PKCS#8";
  }

}
