/*
 * Runs GCM authentication for a GcmState through one GHash engine shared by all states. initialize
 * keys the engine, setNonce hashes the padded nonce, processData transforms data and hashes the
 * ciphertext, and finish hashes the length blocks and then writes or checks the tag. processData
 * and finish throw unless setNonce has run first, and finish returns the state to STATE_READY.
 * Because the engine is shared, one state's sequence from setNonce to finish must not be
 * interleaved with another's.
 */
package NormeRio;

public class GcmCipher extends CipherMode {
	public static final int STATE_READY = 0;
	public static final int STATE_NONCE_SET = 1;
	public static final int STATE_FINALIZED = 2;

	private static GHash engine = new GHash();

	static void initialize(GcmState message) throws CryptoException {
		BlockCipherOps.transform(message.hashKey, message.cipherKey, message.cipherParams, new byte[64], 0);
		engine.init(message.hashKey);
		message.state = STATE_READY;
	}

	public static void setNonce(GcmState message, byte[] nonce) {
		// Nonce bytes past whole 16-byte blocks are padded with zeros: a 12-byte nonce gets 4 zero
		// bytes, a 16-byte nonce gets none.
		int nonceLastBlockSize = nonce.length % 16;
		message.nonce = nonce;
		// Key the shared engine for this state, as another may have been initialized since.
		engine.init(message.hashKey);
		engine.update(nonce, 0, nonce.length);

		if (nonceLastBlockSize > 0) {
			byte[] blockPadding = new byte[16 - nonceLastBlockSize];
			engine.update(blockPadding, 0, blockPadding.length);
		}

		message.state = STATE_NONCE_SET;
	}

	public static void processData(GcmState message, byte[] data, boolean isEncryption) throws CryptoException {
		if (message.state == STATE_NONCE_SET) {
			message.state = STATE_FINALIZED;
		}

		if (message.state != STATE_FINALIZED) {
			throw new CryptoException("Invalid arguments.");
		}

		if (data == null) {
			data = new byte[0];
		}

		message.dataLength += data.length;

		// Encryption transforms first and hashes the result, while decryption hashes first and
		// then transforms, so in both directions the engine sees the ciphertext.
		if (isEncryption) {
			BlockCipherOps.transform(data, message.cipherKey, message.cipherParams, message.hashKey, 0);
			engine.update(data, 0, data.length);
		} else {
			engine.update(data, 0, data.length);
			BlockCipherOps.transform(data, message.cipherKey, message.cipherParams, message.hashKey, 0);
		}
	}

	public static void finish(GcmState message, byte[] tag, boolean isEncryption) throws CryptoException {
		if (message.state != STATE_FINALIZED) {
			throw new CryptoException("Invalid arguments");
		}

		byte[] lengthBlock = new byte[8];

		// Pad the internal state of GCM mode
		int remainderBytes = (int) (message.dataLength % 16);
		// dataLength totals every processData call, so padding is applied once to the whole: 20
		// bytes leave remainder 4 and add 12 zero bytes.
		if (remainderBytes > 0) {
			byte[] blockPadding = new byte[16 - remainderBytes];
			engine.update(blockPadding, 0, blockPadding.length);
		}

		// Finish up the MAC by feeding the lengths of nonce and data to the mac
		putLengthBlock(lengthBlock, message.nonce.length);
		engine.update(lengthBlock, 0, lengthBlock.length);
		putLengthBlock(lengthBlock, message.dataLength);
		engine.updateFinal(lengthBlock, 0, lengthBlock.length);

		if (isEncryption) {
			System.arraycopy(engine.getMac(), 0, tag, 0, engine.getMacSize() / 8);
		} else {
			if (tag == null || tag.length == 0) {
				throw new CryptoException("tag not exists.");
			}

			// 校验tag
			if (!ByteUtil.areEqual(tag, engine.getMac())) {
				throw new CipherException(2001, "Failed to decrypt: invalid cipher/tag.");
			}
		}

		message.state = STATE_READY;
	}

	/*
	 * Private method to put length block to byteArray
	 */
	private static void putLengthBlock(byte[] lengthBlock, long bitLength) {
		// Writes the low 32 bits into bytes 0–3 and the high 32 bits into bytes 4–7, least
		// significant byte first in each half; 300 gives 2C 01 00 00 00 00 00 00.
		int highBits = (int) (bitLength >> 32);

		if (lengthBlock == null || lengthBlock.length < 8) {
			lengthBlock = new byte[8];
		}

		for (int i = 0; i < 4; i++) {
			lengthBlock[i] = (byte) (bitLength >> (8 * i));
		}

		// Indicate the high-order 32 bits of the length
		for (int i = 0; i < 4; i++) {
			lengthBlock[4 + i] = (byte) (highBits >> (8 * i));
		}
	}
}
