/*
 * Reads bit fields, lowest bit first, from bytes buffered from a stream; fill compacts consumed
 * bytes away before refilling, sharing one bit position with the readers.
 */
package NormeRio;

import java.io.IOException;
import java.io.InputStream;

class BitInputBuffer {
	byte [] buffer;
	int bitPos, byteCount;

	public BitInputBuffer() {
		buffer = new byte[256 * 256];
		bitPos = 0;
		byteCount = 0;
	}

	/**
	 * A bitPos of 19 drops two bytes and leaves 3.
	 */
	public void compact() {
		int bytes = bitPos / 8;

		byteCount -= bytes;
		System.arraycopy(buffer, bytes, buffer, 0, byteCount);
		bitPos %= 8;
	}

	public boolean isConsumed(int bytes) {
		int byteLimit = byteCount - (byteCount % bytes);
		int bitLimit = byteLimit << 3;

		return bitPos >= bitLimit;
	}

	public int fill(InputStream inputStream) throws IOException {
		compact();

		int bytes = inputStream.read(buffer, byteCount, buffer.length - byteCount - 1);
		if (bytes > 0) byteCount += bytes;
		return bytes;
	}

	public int getAvailableBits() {
		return (byteCount - (bitPos / 8)) * 8 - (bitPos % 8);
	}

	public int readBits(int bits) {
		int offset = bitPos / 8;
		// Three bytes cover at most 17 bits after a shift of up to 7.
		int combined = (buffer[offset] & 0xFF) | ((buffer[offset + 1] & 0xFF) << 8) | ((buffer[offset + 2] & 0xFF) << 16);
		int shift = (combined >> (bitPos % 8));
		int bitMask = ~(0xFFFFFFFF << bits);
		int number = shift & bitMask;
		bitPos += bits;
		return number;
	}
	
	public void alignBits(int bytes) {
		int bitCount = bytes * 8;
		// Rounds up to a multiple of bytes*8, e.g. 13 becomes 16 for one byte.
		bitPos = bitPos - 1 + bitCount - (bitPos - 1 + bitCount) % bitCount;
	}
}
