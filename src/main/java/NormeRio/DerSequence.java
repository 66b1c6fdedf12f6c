/*
 * Models a DER SEQUENCE with tag 0x30 that holds exactly two values. Encoding writes first and
 * then second, and wraps them in the tag. Decoding reads the two values in that same order.
 */
package NormeRio;

/**
 * Implementation of the SEQUENCE type.
 */

class DerSequence extends DerElement
{
	DerValue first = new DerValue();
	DerValue second = new DerValue();

	public DerSequence()
	{
		tag = 0x30; // ASN.1 SEQUENCE identifier.
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Encoding and decoding.
	///////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void encode(DerWriter result)
	{
		DerWriter content = new DerWriter();
		first.encode(content);
		second.encode(content);
		content.wrap(tag);
		result.write(content.toByteArray());
	}

	@Override
	protected int decodeBody(byte[] input, int offset)
	{
		// If first is incomplete, the offset it reached is returned at once and second is not
		// read. finishDecoding runs only once both values are complete.
		offset = first.decode(input, offset);
		if (!first.complete)
		{
			return offset;
		}

		offset = second.decode(input, offset);
		if (!second.complete)
		{
			return offset;
		}

		return finishDecoding(input, offset);
	}
}
