/*
 * Decodes and encodes a SEQUENCE of up to three context-tagged parts: an algorithm under 0xA0,
 * hash parameters under 0xA1 and an optional algorithm under 0xA2. The constructor sets the
 * algorithm to the SHA1 OID, so that value acts as the default when 0xA0 is absent.
 */
package NormeRio;

class TaggedAlgorithmParams extends EncodableStructure
{
	AlgorithmId algorithm = new AlgorithmId();
	HashParameters parameters = new HashParameters();
	AlgorithmId optional = new AlgorithmId();

	public TaggedAlgorithmParams()
	{
		tag = 0x30;
		algorithm.oid.value = "1.3.14.3.2.26"; // SHA1.
	}

	///////////////////////////////////////////////////////////////////////////////////////////
	// Protected methods.
	///////////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected void decode()
	{
	}

	@Override
	protected int decodeFields(byte[] input, int offset)
	{
		// Each part is read only when its tag is next, in the order 0xA0, 0xA1, 0xA2. A missing
		// part keeps its current value, and a part out of order is not read.
		if (peekTag(input, offset) == 0xA0)
		{
			TaggedBlock algorithmBlock = new TaggedBlock();
			algorithmBlock.setTag(0xA0);
			offset = algorithmBlock.decode(input, offset);
			algorithm = new AlgorithmId();
			algorithm.parse(algorithmBlock.content);
		}

		if (peekTag(input, offset) == 0xA1)
		{
			TaggedBlock parametersBlock = new TaggedBlock();
			parametersBlock.setTag(0xA1);
			offset = parametersBlock.decode(input, offset);
			parameters = new HashParameters();
			parameters.parse(parametersBlock.content);
		}

		if (peekTag(input, offset) == 0xA2)
		{
			TaggedBlock optionalBlock = new TaggedBlock();
			optionalBlock.setTag(0xA2);
			offset = optionalBlock.decode(input, offset);
			optional = new AlgorithmId();
			optional.parse(optionalBlock.content);
		}

		// complete is set even when no tagged part was found.
		complete = true;
		return offset;
	}

	///////////////////////////////////////////////////////////////////////////////////////////
	// Public functions.
	///////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void writeTo(DerWriter w)
		throws Bzip2Exception
	{
		// The 0xA0 and 0xA1 parts are left out when they hold the SHA1 OID, so the defaults do not
		// appear in the output.
		DerWriter result = new DerWriter();
		DerWriter algInfo;

		// Algorithm.
		if (!algorithm.oid.value.equals("1.3.14.3.2.26")) // SHA1.
		{
			algInfo = new DerWriter();
			algorithm.writeTo(algInfo);
			algInfo.wrap(0xA0);
			result.write(algInfo.toByteArray());
		}

		// Parameters.
		if (!parameters.hashAlgorithm.oid.value.equals("1.3.14.3.2.26")) // SHA1
		{
			algInfo = new DerWriter();
			parameters.writeTo(algInfo);
			algInfo.wrap(0xA1);
			result.write(algInfo.toByteArray());
		}

		// Optional.
		
		algInfo = new DerWriter();
		// The 0xA2 part is written on every call, whatever its value.
		optional.writeTo(algInfo);
		algInfo.wrap(0xA2);
		result.write(algInfo.toByteArray());

		result.wrap(tag);

		w.write(result.toByteArray());
	}
}
