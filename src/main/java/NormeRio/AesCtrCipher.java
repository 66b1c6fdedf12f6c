/*
 * Turns a keyed encrypt engine into a counter-mode stream: each 16-byte counter value is
 * transformed into a keystream block and XORed into the data. Because the operation is XOR, the
 * same calls encrypt and decrypt. The counter is shared state, so processBlock and processBytes
 * must be called in the same order on both sides to line up.
 */
package NormeRio;

import java.io.IOException;

class AesCtrCipher
{
	CipherSpec cipher = null;
	CipherEngine keyStreamEngine = null;
	byte[] counter = new byte[16];
	int blockSize = 16;

	public AesCtrCipher(byte[] key) throws CipherFactoryException
	{
		cipher = CipherRegistry.get("aes");
		// The engine is created with an all-zero IV after the mode is set.
		CipherRegistry.setMode(cipher, 2);

		keyStreamEngine = cipher.createEncryptEngine(key,
			new byte[blockSize]);

		for (int i = 1; i < counter.length; i++)
			counter[i] = 0;

		// Byte 0 is the least significant, so the first keystream block comes from counter value
		// 1.
		counter[0] = 1;
	}

	public int getBlockSize()
	{
		return (blockSize);
	}

	private void incrementCounter()
	{
		byte one = 1;

		for (int i = 0; i < counter.length; i++) {
			// Adding in int and masking keeps 8 bits, and a byte that wraps to zero carries into
			// the next. For example, {0xFF, 0x00, ...} becomes {0x00, 0x01, ...}. If every byte
			// wraps, the counter ends at all zeros.
			counter[i] = (byte) ((counter[i] + one) & 255);

			if (counter[i] != 0)
				return;
		}

	}

	public byte[] nextKeystreamBlock() throws Exception
	{
		byte[] keyStream = new byte[counter.length];

		keyStreamEngine.transform(counter, 0, 16,
			keyStream, 0);

		// Each keystream block uses up one counter value, so blocks are never reused within one
		// instance.
		incrementCounter();

		return (keyStream);
	}

	public void processBlock(byte[] buffer) throws
		IOException
	{
		if (buffer.length != counter.length)
			throw new IOException(
				"Wrong data size for AES encryption.");

		try {
			byte[] keyStream = nextKeystreamBlock();

			for (int i = 0; i < buffer.length; i++)
				buffer[i] = (byte)
					(buffer[i] ^ keyStream[i]);
		}
		catch (Exception ex) {
			throw new IOException(
			"Unable to get keystream block.");
		}
	}

	public void process(byte[] contents) throws 
		IOException
	{
		processBytes(contents, 0, contents.length);
	}
	
	public void processBytes(byte[] contents, int offset, int numBytes) throws IOException {
		// The length must be a whole number of 16-byte blocks; zero bytes passes and changes
		// nothing.
		if (numBytes % blockSize != 0) {
			throw new IOException("EncryptData: Block size mismatch.");
		}

		try {
			// The use of offset and length here assume that it is a multiple of the
			// AES block size.
			while (numBytes > 0) {
				// Generate a keystream block
				byte[] keyStream = nextKeystreamBlock();

				for (int i = 0; i < keyStream.length; i++) {
					// Always 16 bytes per pass, at offset. Any exception here, including an
					// out-of-range index, becomes an IOException with a fixed message.
					contents[offset+i] = (byte) (contents[offset+i] ^ keyStream[i]);
				}
				
				offset += blockSize;
				numBytes -= blockSize;
			}
		} catch (Exception ex) {
			throw new IOException(
					"EncryptData: Unable to encrypt data.");
		}
	}
	
}
