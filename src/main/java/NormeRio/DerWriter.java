/*
 * Builds DER bytes. Each beginTag pushes the current buffer and its tag onto a stack and starts a
 * fresh buffer. endTag pops that entry and writes the finished content into the outer buffer as
 * one tag-length-value element. toByteArray closes every element still open, so its output is
 * always fully nested.
 */
package NormeRio;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.Vector;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.Oid;

/**
 * DER writer. beginTag opens a constructed element that endTag closes; toByteArray closes any still open.
 */
class DerWriter extends ByteSink {
    private ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Stack of {tag, enclosing buffer} pairs, one for each element opened by beginTag and not yet
     * closed.
     */
    private Vector open = new Vector();

    @Override
    public void write(byte[] buffer, int offset, int length) {
        out.write(buffer, offset, length);
    }

    public void writeBytes(byte[] data, int n) {
        write(data, 0, n);
    }

    public void beginTag(int tag) {
        open.add(new Object[] {Integer.valueOf(tag), out});
        out = new ByteArrayOutputStream();
    }

    public void endTag() {
        Object[] top = (Object[]) open.remove(open.size() - 1);
        byte[] content = out.toByteArray();
        out = (ByteArrayOutputStream) top[1];
        writeValue(content, ((Integer) top[0]).intValue());
    }

    public void startSequence() {
        beginTag(0x30);
    }

    /** Makes everything written so far the content of one element with this tag. */
    public void wrap(int tag) {
        // toByteArray closes any open elements first, so they end up nested inside the wrapper.
        byte[] content = toByteArray();
        out = new ByteArrayOutputStream();
        writeValue(content, tag);
    }

    public byte[] toByteArray() {
        while (open.size() > 0) {
            endTag();
        }
        return out.toByteArray();
    }

    public byte[] getContent() {
        return toByteArray();
    }

    public void append(DerWriter other) {
        write(other.toByteArray());
    }

    public void writeValue(byte[] value, int tag) {
        out.write(tag);
        int n = value.length;
        if (n < 0x80) {
            out.write(n);
        } else {
            // Long-form length, for example 200: BigInteger gives the bytes 00 C8, skip drops the
            // sign byte, and the header becomes 81 C8.
            byte[] len = BigInteger.valueOf(n).toByteArray();
            int skip = len[0] == 0 ? 1 : 0;
            out.write(0x80 | (len.length - skip));
            out.write(len, skip, len.length - skip);
        }
        out.write(value, 0, n);
    }

    /** Like writeValue; a BIT STRING (tag 3) gets its leading unused-bits octet 0. */
    public void writeTaggedValue(byte[] value, int tag) {
        writeValue(tag == 3 ? Base64Codec.concat(new byte[1], value) : value, tag);
    }

    public void writeInteger(int value) {
        writeValue(BigInteger.valueOf(value).toByteArray(), 2);
    }

    public void writeOid(String oid) {
        write(oid, 6);
    }

    /** An OBJECT IDENTIFIER in dotted form, written under tag. */
    public void write(String oid, int tag) {
        try {
            byte[] der = new Oid(oid).getDER();
            // Oid.getDER returns a whole element. Its header is the tag byte plus a length field,
            // either one byte or one byte plus the count in its low bits. Only the content is
            // kept, so it can be rewritten under the caller's tag.
            int header = (der[1] & 0x80) == 0 ? 2 : 2 + (der[1] & 0x7f);
            writeValue(Base64Codec.copyRange(der, header, der.length - header), tag);
        } catch (GSSException e) {
            throw new Bzip2Exception(446, "Invalid object identifier: " + oid);
        }
    }
}
