/*
 * Checks TarEntry's descriptive state: a name taken from a path that mixes backslash and slash, a
 * size known only once a real file path is set, an octal mode validated and written into the
 * header, content given as a stream or as bytes, and a clone that copies the fields with a header
 * of its own.
 */
package NormeRio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TarEntryTest {
    @TempDir
    File dir;

    @Test
    void describesAnEntry() throws Exception {
        File f = new File(dir, "data.txt");
        Files.write(f.toPath(), new byte[1234]);
        // Both separators are stripped, leaving data.txt; the size stays -1 until setFilePath
        // names the real 1234-byte file.
        TarEntry e = new TarEntry(dir.getPath() + "\\sub/" + "data.txt");
        assertEquals("data.txt", e.getName());
        assertEquals(-1, e.getFileSize());
        e.setFilePath(f.getPath());
        assertEquals(1234, e.getFileSize());
        assertEquals("644", e.getMode());
        e.setMode("755");
        // getHeader is expected to give exactly these eight bytes: the mode 755 after a 0100
        // prefix, as octal digits, then a NUL.
        assertArrayEquals("0100755\0".getBytes(), e.getHeader());
        // 648 holds a non-octal digit and 64 has too few digits; both are refused with code 129.
        assertEquals(129, assertThrows(ArchiveException.class, () -> e.setMode("648")).getCode());
        assertEquals(129, assertThrows(ArchiveException.class, () -> e.setMode("64")).getCode());

        InputStream data = new ByteArrayInputStream(new byte[] { 7 });
        TarEntry s = new TarEntry("s", data);
        assertSame(data, s.openContentStream());
        // Bytes replace the stream, and each open starts a new stream at the beginning, so a
        // second read sees a again and new bytes show at once.
        s.setContent("abc".getBytes());
        assertEquals('a', s.openContentStream().read());
        assertEquals('a', s.openContentStream().read());
        s.setContent("xyz".getBytes());
        assertEquals('x', s.openContentStream().read());

        e.setModTime(99L);
        e.setLinkName("target");
        TarEntry c = (TarEntry) e.clone();
        assertEquals("755", c.getMode());
        assertNotSame(e.getHeader(), c.getHeader());
        assertEquals(99L, c.getModTime());
        assertEquals("target", c.getLinkName());
        assertEquals(1234, c.getFileSize());
    }
}
