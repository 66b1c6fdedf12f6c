/*
 * Holds cipher sizes in bits, 256-bit key and 128-bit block and feedback by default. It draws
 * random keys and IVs sized from those values, and builds encrypt or decrypt engines from the
 * current mode, padding and sizes.
 */
package NormeRio;

public class AesCipherSpec extends CipherSpec
{
	public AesCipherSpec()
	{
		keySizeRanges = new SizeRange[]
			{ new SizeRange(128, 256, 64) };

		blockSizeRanges = new SizeRange[]
			{ new SizeRange(128, 256, 64) };

		blockSize = 128;
		feedbackSize = 128;
		keySize = 256;
		mode = 1;
		padding = 1;
	}

	@Override
	public void generateKey() throws CipherSpecException
	{
		// A 256-bit key gives 256 / 8 = 32 random bytes.
		setKey(RandomBytes.generate(keySize / 8));
	}

	@Override
	public void generateIv() throws CipherSpecException
	{
		// The IV is one block long, so the default 128 bits gives 16 bytes.
		setIv(RandomBytes.generate(blockSize / 8));
	}

	@Override
	public CipherEngine createEncryptEngine(byte[] k, byte[] iv)
		throws CipherSpecException
	{
		// The engines get the block size in bytes (16 by default) but the feedback size still in
		// bits.
		return (new AesEncryptEngine(k, iv, mode, padding, blockSize / 8, feedbackSize));
	}

	@Override
	public CipherEngine createDecryptEngine(byte[] k, byte[] iv)
		throws CipherSpecException
	{
		return (new AesDecryptEngine(
			k, iv, mode, padding, blockSize / 8, feedbackSize));
	}
}
