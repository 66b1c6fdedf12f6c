/*
 * Copies a column's raw bytes on read so writing can emit them unchanged, and otherwise defers to
 * the parent class.
 */
package NormeRio;

class BinaryColumn extends ColumnValue {
    byte[] data = null;

    @Override
    public void writeTo(DerWriter writer) throws Bzip2Exception {
        if (this.data != null) {
            writer.writeBytes(this.data, this.size);
        } else {
            super.writeTo(writer);
        }
    }

    @Override
    protected int readFrom(byte[] buffer, int pos) {
        // A zero or negative length copies nothing and leaves data as it was.
        if (this.length > 0) {
            // keep the raw bytes so writeTo can emit them unchanged
            this.data = Base64Codec.copyRange(buffer, pos, this.length);
        }

        return super.readFrom(buffer, pos);
    }
}
