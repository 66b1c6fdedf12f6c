package NormeRio;

/**
 * Feeds bytes through chunkReader and keeps a copy of every consumed byte, so the exact input can
 * be written out again.
 */
class ByteAccumulator extends FilterStage {
    byte[] data = null;
    ChunkReader chunkReader = new ChunkReader();

    @Override
    public void writeTo(ByteSink byteSink) throws StreamException {
        if (data != null) {
            byteSink.write(data);
        } else {
            chunkReader.writeTo(byteSink);
        }
    }

    @Override
    public int parse(byte[] bytes, int i) throws StreamException {
        // Once the reader is done, no more bytes are taken and the offset is returned unchanged.
        if (done) {
            return i;
        }
        int start = i;
        i = chunkReader.parse(bytes, i);
        if (data == null) {
            data = ByteArrays.copyRange(bytes, start, i - start);
        } else {
            // Grows by copying, e.g. 10 kept bytes plus 6 new ones give a 16-byte array.
            byte[] combined = new byte[(data.length + (i - start))];
            ArrayCopy.copy(data, 0, combined, 0, data.length);
            ArrayCopy.copy(bytes, start, combined, data.length, i - start);
            data = combined;
        }
        done = chunkReader.done;
        return i;
    }
}
