/*
 * Encodes its stages as a DER SEQUENCE of RDN entries; new stages are created as RdnEntry.
 */
package NormeRio;

// Encodes an RDNSequence.
class RdnSequence extends BufferChain {
	// Constructors
	// ////////////////////////////////////////////////////////////////////////////////////
	public RdnSequence() {
		// 48 is 0x30, the DER tag of a constructed SEQUENCE.
		tag = 48;
	}

	// Overridden Methods
	// ///////////////////////////////////////////////////////////////////////////////////
	@Override
	public void encode(DerWriter buf) throws AsnException {
		// RDNSequence ::= SEQUENCE of RDN
		// RDN ::= SET of AttributeTypeValue

		DerWriter content = new DerWriter();
		// Entries go to a separate writer first, so a stage that is not an RdnEntry raises error
		// 222 before anything reaches buf.
		for (int i = 0; i < stages.size(); ++i) {
			if (!(stages.get(i) instanceof RdnEntry)) {
				throw new AsnException(222, "Type validation error in RDNSequence.");
			}
			((RdnEntry) stages.get(i)).encode(content);
		}
		content.wrap(tag);
		buf.write(content.toByteArray());
	}

	@Override
	protected FilterStage createStage() {
		return new RdnEntry();
	}
}
