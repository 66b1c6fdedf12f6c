package NormeRio;

/**
 * Encodes an EC key together with its algorithm identifier.
 */

class EcPublicKeyInfo extends DerElement
{
	EcKey publicKey;

	public EcPublicKeyInfo()
	{
		tag = 0x30; // ASN.1 SEQUENCE identifier.
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Public methods.
	///////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void encode(DerWriter result)
		throws CalDavException
	{
		// AlgorithmIdentifier.
		DerWriter keyTypeInfo = new DerWriter();
		// AlgorithmIdentifier: the EC public key OID, with the curve OID as its parameters.
		keyTypeInfo.startSequence(); // SEQUENCE
		keyTypeInfo.writeOid("1.2.840.10045.2.1"); // Algorithm
		keyTypeInfo.writeOid(publicKey.getCurveOid()); // Parameters.

		// Key value.
		DerWriter keyInfo = new DerWriter();
		// Inner key sequence: version 1, then the key value as an OCTET STRING (tag 4).
		keyInfo.startSequence(); // Sequence header
		keyInfo.writeInteger(0x01); // Encoding version
		keyInfo.writeValue(publicKey.keyValue, 4);

		// Encapsulate the public point, if present.
		boolean hasPublicPoint = (publicKey.pointX != null && publicKey.pointY != null) && (publicKey.pointX.length > 0 && publicKey.pointY.length > 0);
		// The point is added as [1] holding a BIT STRING (tag 3), only when both coordinates are
		// non-empty.
		if (hasPublicPoint)
		{
			byte[] encodedPublicKey = publicKey.encodePoint(false);

			DerWriter publicPoint = new DerWriter();
			publicPoint.beginTag(0xA1); // Context-specific tag.
			publicPoint.writeTaggedValue(encodedPublicKey, 0x03);
			publicPoint.endTag();

			keyInfo.append(publicPoint);
		}

		// Outer sequence: version 0, the algorithm identifier, then the whole key sequence wrapped
		// in an OCTET STRING.
		DerWriter finalString = new DerWriter();
		finalString.startSequence();
		finalString.writeInteger(0);
		finalString.write(keyTypeInfo.toByteArray());
		finalString.writeValue(keyInfo.getContent(), 4);

		result.write(finalString.toByteArray());
	}
}
