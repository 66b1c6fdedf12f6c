/*
 * Computes a Poly1305 authenticator. The 32-byte key is split into a multiplier r and a pad.
 * Message bytes are gathered into 16-byte blocks, and each block is added into a 130-bit
 * accumulator that is then multiplied by r modulo 2^130 - 5. The final value plus the pad gives a
 * 16-byte tag. Calls run setKey, then update any number of times, then finish, then getTag. reset
 * also zeroes the key, so setKey must be called again after it.
 */
package NormeRio;

/**
 * Poly1305 message authentication code.
 */
public class Poly1305Mac
{
    /**
     * rKey holds key bytes 0 to 15 and pad holds bytes 16 to 31, each as four little-endian words.
     * rKey is clamped after loading.
     */
    private int[] pad = new int[4];
    private int[] rKey = new int[4];
    /**
     * Five 32-bit limbs of the running value, least significant first. Limb 4 holds the bits from
     * 2^128 up, which the partial reduction keeps to a few bits.
     */
    private int[] accumulator = new int[5];
    /**
     * buffer keeps the bytes of an unfinished block between update calls, and bufferLength counts
     * them. After each update, bufferLength is from 0 to 15.
     */
    private int bufferLength = 0;
    private byte[] buffer = new byte[16];
    /**
     * Stays empty until finish runs, and reset empties it again.
     */
    private byte[] tag = new byte[0];

    public Poly1305Mac()
    {
        reset();
    }

    public void reset()
    {
        bufferLength = 0;
        for (int i = 0; i < 16; i++)
        {
            buffer[i] = 0;
        }
        for (int i = 0; i < 4; i++)
        {
            rKey[i] = pad[i] = 0;
        }
        for (int i = 0; i < 5; i++)
        {
            accumulator[i] = 0;
        }
        tag = new byte[0];
    }

    public void clear()
    {
        reset();
    }

    /**
     * The key needs at least 32 bytes. This always returns 0.
     */
    public int setKey(byte[] key)
    {
        loadWords(key, 0, 16, rKey);
        loadWords(key, 16, 16, pad);
        clampKey();
        return 0;
    }

    public void update(byte[] data, int offset, int length)
    {
        updateState(data, offset, length, this);
    }

    public void finish()
    {
        tag = computeTag(this);
    }

    public byte[] getTag()
    {
        return tag;
    }

    private void updateState(byte[] data, int offset, int length, Poly1305Mac state)
    {
        if (data == null)
            throw new NullArgumentException("data");
        if (length == 0)
            return;

        // A partial block is filled first. Example: with 10 bytes buffered and 30 new ones, 6
        // bytes complete the buffer, which is processed. The remaining 24 give one full block
        // processed directly from data and 8 bytes left in the buffer.
        if (state.bufferLength > 0)
        {
            int space = 16 - state.bufferLength;

            if (length < space)
            {
                System.arraycopy(data, offset, state.buffer, state.bufferLength, length);
                state.bufferLength += length;
                return;
            }
            System.arraycopy(data, offset, state.buffer, state.bufferLength, space);
            processBlocks(state.buffer, 16, 0, 1, state);

            offset += space;
            length -= space;
        }

        // Whole blocks are processed in place without copying, and only the tail shorter than 16
        // bytes is buffered.
        int remainder = length % 16;
        int blockLength = length - remainder;
        if (blockLength >= 16)
        {
            processBlocks(data, blockLength, offset, 1, state);
            offset += blockLength;
        }

        if (remainder > 0)
        {
            System.arraycopy(data, offset, state.buffer, 0, remainder);
        }
        state.bufferLength = remainder;
    }

    private byte[] computeTag(Poly1305Mac state)
    {
        int[] words = new int[5];

        if (state.bufferLength > 0)
        {
            // A short final block gets a 1 byte right after its data and zeros after that. It is
            // processed with supplement 0, because the appended 1 takes the place of the 2^128 bit
            // that full blocks receive.
            state.buffer[state.bufferLength++] = 1;
            for (int i = state.bufferLength; i < 16; i++)
            {
                state.buffer[i] = 0;
            }
            processBlocks(state.buffer, 16, 0, 0, state);
        }

        // Adding 5 makes the value reach 2^130 exactly when the accumulator is at least 2^130 - 5.
        // The bits of words[4] from bit 2 up show this.
        long s0 = (state.accumulator[0] & 0xffffffffl) + 5L;
        words[0] = (int) s0;
        long s1 = (state.accumulator[1] & 0xffffffffl) + (s0 >> 32);
        words[1] = (int) s1;
        long s2 = (state.accumulator[2] & 0xffffffffl) + (s1 >> 32);
        words[2] = (int) s2;
        long s3 = (state.accumulator[3] & 0xffffffffl) + (s2 >> 32);
        words[3] = (int) s3;
        words[4] = state.accumulator[4] + (int) (s3 >> 32);

        // mask is all ones when words[4] >> 2 is 1 and zero when it is 0. The low limbs therefore
        // take acc + 5, which is acc minus 2^130 - 5 modulo 2^128, or keep acc, with no branch.
        int mask = 0 - (words[4] >> 2);
        words[0] &= mask;
        words[1] &= mask;
        words[2] &= mask;
        words[3] &= mask;
        mask = ~mask;
        state.accumulator[0] = (state.accumulator[0] & mask) | words[0];
        state.accumulator[1] = (state.accumulator[1] & mask) | words[1];
        state.accumulator[2] = (state.accumulator[2] & mask) | words[2];
        state.accumulator[3] = (state.accumulator[3] & mask) | words[3];

        // The pad is added to the low 128 bits. The carry out of limb 3 is dropped, so the sum is
        // taken modulo 2^128.
        long t0 = (state.accumulator[0] & 0xffffffffl) + (state.pad[0] & 0xffffffffl);
        state.accumulator[0] = (int) t0;
        long t1 = (state.accumulator[1] & 0xffffffffl) + (t0 >> 32) + (state.pad[1] & 0xffffffffl);
        state.accumulator[1] = (int) t1;
        long t2 = (state.accumulator[2] & 0xffffffffl) + (t1 >> 32) + (state.pad[2] & 0xffffffffl);
        state.accumulator[2] = (int) t2;
        long t3 = (state.accumulator[3] & 0xffffffffl) + (t2 >> 32) + (state.pad[3] & 0xffffffffl);
        state.accumulator[3] = (int) t3;

        state.tag = toBytes(state.accumulator);
        return state.tag;
    }

    /**
     * Writes the first four words as little-endian bytes. Limb 4 is never written because the loop
     * stops at 16 bytes.
     */
    private byte[] toBytes(int[] words)
    {
        byte[] bytes = new byte[16];
        int i = 0;
        for (int wordIndex = 0; i < 16; wordIndex++)
        {
            bytes[i++] = (byte) (words[wordIndex] & 0xFF);
            bytes[i++] = (byte) ((words[wordIndex] >> 8) & 0xFF);
            bytes[i++] = (byte) ((words[wordIndex] >> 16) & 0xFF);
            bytes[i++] = (byte) ((words[wordIndex] >> 24) & 0xFF);
        }
        return bytes;
    }

    /**
     * Reads length bytes as little-endian 32-bit words, four bytes per word. length must therefore
     * be a multiple of 4.
     */
    private void loadWords(byte[] data, int offset, int length, int[] words)
    {

        int endIndex = length + offset;
        for (int currentIndex = offset, wordIndex = 0; currentIndex < endIndex; wordIndex++)
        {
            int currentWord = (data[currentIndex++] & 0xff)
                    | ((data[currentIndex++] << 8) & 0xff00)
                    | ((data[currentIndex++] << 16) & 0xff0000)
                    | ((data[currentIndex++] << 24) & 0xff000000);

            words[wordIndex] = currentWord;
        }
    }

    /**
     * Clears the top four bits of each r word and the low two bits of words 1 to 3. This keeps
     * each word under 2^28, and processBlocks relies on the zero low bits.
     */
    private void clampKey()
    {
        rKey[0] &= 0x0fffffff;
        rKey[1] &= 0x0ffffffc;
        rKey[2] &= 0x0ffffffc;
        rKey[3] &= 0x0ffffffc;
    }

    /**
     * Each 16-byte block is added to the accumulator as a little-endian 128-bit number plus
     * supplement times 2^128. The sum is then multiplied by r, limb by limb.
     */
    private void processBlocks(byte[] data, int length, int offset, int supplement, Poly1305Mac state)
    {
        // Product terms at 2^128 or above contain a factor 2^130 / 4. Because 2^130 is congruent
        // to 5, they are folded down by using r times 5/4. With the low two bits of r cleared, r +
        // (r >>> 2) is exactly that. Example: acc1 times r3 sits at 2^128 and counts as acc1 times
        // 5/4 r3 at 2^0.
        int r1 = state.rKey[1] + (state.rKey[1] >>> 2);
        int r2 = state.rKey[2] + (state.rKey[2] >>> 2);
        int r3 = state.rKey[3] + (state.rKey[3] >>> 2);

        while (length >= 16)
        {
            int currentWord = (data[offset++] & 0xff) | ((data[offset++] << 8) & 0xff00) | ((data[offset++] << 16) & 0xff0000)
                    | ((data[offset++] << 24) & 0xff000000);
            long d0 = (state.accumulator[0] & 0xffffffffl) + (currentWord & 0xffffffffl);
            state.accumulator[0] = (int) d0;
            currentWord = (data[offset++] & 0xff) | ((data[offset++] << 8) & 0xff00) | ((data[offset++] << 16) & 0xff0000)
                    | ((data[offset++] << 24) & 0xff000000);
            long d1 = (state.accumulator[1] & 0xffffffffl) + (d0 >>> 32) + (currentWord & 0xffffffffl);
            state.accumulator[1] = (int) d1;
            currentWord = (data[offset++] & 0xff) | ((data[offset++] << 8) & 0xff00) | ((data[offset++] << 16) & 0xff0000)
                    | ((data[offset++] << 24) & 0xff000000);
            long d2 = (state.accumulator[2] & 0xffffffffl) + (d1 >>> 32) + (currentWord & 0xffffffffl);
            state.accumulator[2] = (int) d2;
            currentWord = (data[offset++] & 0xff) | ((data[offset++] << 8) & 0xff00) | ((data[offset++] << 16) & 0xff0000)
                    | ((data[offset++] << 24) & 0xff000000);
            long d3 = (state.accumulator[3] & 0xffffffffl) + (d2 >>> 32) + (currentWord & 0xffffffffl);
            state.accumulator[3] = (int) d3;
            state.accumulator[4] += (int) (d3 >>> 32) + supplement;

            long m0 = (state.accumulator[0] & 0xffffffffl) * state.rKey[0]
                    + (state.accumulator[1] & 0xffffffffl) * r3
                    + (state.accumulator[2] & 0xffffffffl) * r2
                    + (state.accumulator[3] & 0xffffffffl) * r1;
            long m1 = (state.accumulator[0] & 0xffffffffl) * state.rKey[1]
                    + (state.accumulator[1] & 0xffffffffl) * state.rKey[0]
                    + (state.accumulator[2] & 0xffffffffl) * r3
                    + (state.accumulator[3] & 0xffffffffl) * r2
                    + (long) state.accumulator[4] * r1;
            long m2 = (state.accumulator[0] & 0xffffffffl) * state.rKey[2]
                    + (state.accumulator[1] & 0xffffffffl) * state.rKey[1]
                    + (state.accumulator[2] & 0xffffffffl) * state.rKey[0]
                    + (state.accumulator[3] & 0xffffffffl) * r3
                    + (long) state.accumulator[4] * r2;
            long m3 = (state.accumulator[0] & 0xffffffffl) * state.rKey[3]
                    + (state.accumulator[1] & 0xffffffffl) * state.rKey[2]
                    + (state.accumulator[2] & 0xffffffffl) * state.rKey[1]
                    + (state.accumulator[3] & 0xffffffffl) * state.rKey[0]
                    + (long) state.accumulator[4] * r3;
            // Limb 4 times r0 stays at the 2^128 position, and the carry out of m3 is added to it
            // next.
            state.accumulator[4] *= state.rKey[0];

            // Propagate the carries of the product.
            state.accumulator[0] = (int) m0;
            long sum1 = m1 + (m0 >>> 32);
            state.accumulator[1] = (int) sum1;
            long sum2 = m2 + (sum1 >>> 32);
            state.accumulator[2] = (int) sum2;
            long sum3 = m3 + (sum2 >>> 32);
            state.accumulator[3] = (int) sum3;
            state.accumulator[4] += (int) (sum3 >>> 32);

            // Partial reduction modulo 2^130 - 5.
            int carry = (state.accumulator[4] >>> 2) + (state.accumulator[4] & ~3);
            state.accumulator[4] &= 3;
            state.accumulator[0] += carry;
            // Each expression gives 1 when the previous addition wrapped past 2^32, that is, when
            // the sum is unsigned-below the carry, and 0 otherwise, with no branch.
            carry = (state.accumulator[0] ^ ((state.accumulator[0] ^ carry) | ((state.accumulator[0] - carry) ^ carry))) >>> 31;
            state.accumulator[1] += carry;
            carry = (state.accumulator[1] ^ ((state.accumulator[1] ^ carry) | ((state.accumulator[1] - carry) ^ carry))) >>> 31;
            state.accumulator[2] += carry;
            carry = (state.accumulator[2] ^ ((state.accumulator[2] ^ carry) | ((state.accumulator[2] - carry) ^ carry))) >>> 31;
            state.accumulator[3] += carry;
            carry = (state.accumulator[3] ^ ((state.accumulator[3] ^ carry) | ((state.accumulator[3] - carry) ^ carry))) >>> 31;
            state.accumulator[4] += carry;

            length -= 16;
        }
    }
}
