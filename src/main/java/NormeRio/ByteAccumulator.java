/*
 * Collects the raw bytes a DerValue reader consumes across repeated decode calls, so that the
 * exact encoding can be written back out. Each decode appends the consumed range to data and
 * copies the reader's completion flag, header length and length.
 */
package NormeRio;

class ByteAccumulator extends FilterStage {
    byte[] data = null;
    DerValue chunkReader = new DerValue();

    @Override
    public void writeTo(ByteSink byteSink) throws StreamException {
        if (data != null) {
            byteSink.write(data);
        } else {
            chunkReader.writeTo(byteSink);
        }
    }

    @Override
    public int decode(byte[] bytes, int i) throws StreamException {
        // Once complete, further input is left unconsumed and i is returned unchanged.
        if (complete) {
            return i;
        }
        int start = i;
        i = chunkReader.decode(bytes, i);
        if (data == null) {
            data = Base64Codec.copyRange(bytes, start, i - start);
        } else {
            byte[] combined = new byte[(data.length + (i - start))];
            System.arraycopy(data, 0, combined, 0, data.length);
            System.arraycopy(bytes, start, combined, data.length, i - start);
            data = combined;
        }
        complete = chunkReader.complete;
        headerLength = chunkReader.headerLength;
        length = chunkReader.length;
        return i;
    }
}
