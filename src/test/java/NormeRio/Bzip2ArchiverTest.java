/*
 * Checks Bzip2Archiver and BZip2InputStream against output of the external bzip2 tool, which must
 * be on the path. makeInputs compresses two generated samples at different levels, joins the two
 * streams, and keeps the tool's own decompression as the expected bytes. The tests extract into a
 * merged file, into data events, and through the stream directly, and they check the error codes
 * for damaged and non-bzip2 input. Host records entry events and collects data events.
 */
package NormeRio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Bzip2Archiver and BZip2InputStream against the bzip2 tool. */
class Bzip2ArchiverTest {
    @TempDir
    static File dir;
    /** Two streams: about 450 kB at level 1 (several blocks), then 60 kB at level 9. */
    static File twoStreams;
    static byte[] expected;

    @BeforeAll
    static void makeInputs() throws Exception {
        File a = write("a", sample(450000, 1));
        File b = write("b", sample(60000, 2));
        byte[] bz = concat(bzip2("-1", a), bzip2("-9", b));
        twoStreams = write("two.bz2", bz);
        // The expected bytes come from the tool itself, not from the samples, so any comparison
        // below is made against what bzip2 produces for both streams.
        expected = run("bzip2", "-dc", twoStreams.getPath());
        // sample returns exactly the requested size, so this is 450000 + 60000.
        assertEquals(510000, expected.length, 1000);
    }

    static class Host implements ComponentHost {
        List<String> events = new ArrayList<String>();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        long entryStart;

        public void onBeginEntry(ArchiverBase source, int index, String name, boolean[] skip) {
            events.add("begin " + index + " " + new File(name).getName());
            // Marks where the entry begins in data, so onData can check positions relative to the
            // entry.
            entryStart = data.size();
        }

        public void onEndEntry(ArchiverBase source, int index) {
            events.add("end " + index);
        }

        public void onProgress(ArchiverBase source, int percent) {
            assertTrue(percent >= 0 && percent <= 100);
        }

        public void onData(ArchiverBase source, byte[] buf, int len, String name, long position) {
            // The position given must equal the bytes already received for the current entry.
            assertEquals(data.size() - entryStart, position);
            data.write(buf, 0, len);
        }
    }

    @Test
    void extractsConcatenatedStreamsIntoOneFile() throws Exception {
        Host host = new Host();
        Bzip2Archiver arc = new Bzip2Archiver(host, null);
        File out = new File(dir, "out/merged.txt");
        // When merged, both streams are written to one file, each stream opening an entry numbered
        // 0 and 1; nothing reaches onData, so data stays empty.
        arc.config("MergeExtractedData=true");
        arc.setEntryName(out.getPath());
        arc.setArchiveFile(twoStreams.getPath());
        // execute is called repeatedly until hasRemaining reports no more work.
        while (arc.hasRemaining()) {
            arc.execute();
        }
        assertArrayEquals(expected, Files.readAllBytes(out.toPath()));
        assertEquals("[begin 0 merged.txt, end 0, begin 1 merged.txt, end 1]", host.events.toString());
        assertEquals(0, host.data.size());
    }

    @Test
    void streamWithoutEntryNameGoesToDataEvents() {
        Host host = new Host();
        Bzip2Archiver arc = new Bzip2Archiver(host, null);
        // Without an entry name, the output arrives only through onData.
        arc.setInputStream(new ByteArrayInputStream(readAll(twoStreams)));
        while (arc.hasRemaining()) {
            arc.execute();
        }
        assertArrayEquals(expected, host.data.toByteArray());
    }

    @Test
    void emptyStreamAfterALargeBlockAndOffsetWrites() throws Exception {
        byte[] data = new byte[150000];
        new Random(5).nextBytes(data);
        Host host = new Host();
        Bzip2Archiver arc = new Bzip2Archiver(host, null);
        // 150000 random bytes compressed at level 9, then an empty file compressed at level 1; the
        // empty second stream adds no bytes to the output.
        arc.setInputStream(new ByteArrayInputStream(concat(bzip2("-9", write("r", data)), bzip2("-1", write("e", new byte[0])))));
        while (arc.hasRemaining()) {
            arc.execute();
        }
        assertArrayEquals(data, host.data.toByteArray());
        Host h = new Host();
        // write takes an offset and a length: offset 2 and length 3 of "abcdef" give "cde".
        new Bzip2Archiver(h, null).write("abcdef".getBytes(), 2, 3);
        assertEquals("cde", h.data.toString());
    }

    @Test
    void damagedAndForeignFilesGiveTheirCodes() throws Exception {
        byte[] bz = readAll(twoStreams);
        // Flips bits in one byte a quarter of the way into the data.
        bz[bz.length / 4] ^= 0x55;
        assertEquals(127, codeOf(write("bad.bz2", bz)));
        assertEquals(104, codeOf(write("plain.txt", sample(1000, 3))));
    }

    @Test
    void streamReadsDirectlyToEndOfData() throws Exception {
        byte[] data = sample(120000, 4);
        BZip2InputStream in = new BZip2InputStream(new ByteArrayInputStream(bzip2("-9", write("c", data))));
        // The header is read and initialize is called before any read.
        in.readStreamHeader();
        in.initialize(false);
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            got.write(buf, 0, n);
        }
        assertArrayEquals(data, got.toByteArray());
    }

    static int codeOf(File f) {
        Bzip2Archiver arc = new Bzip2Archiver(null, null);
        arc.setArchiveFile(f.getPath());
        // Uses no host; the first execute must throw CalDavException, and its code is returned.
        return assertThrows(CalDavException.class, arc::execute).getCode();
    }

    /** Words and byte runs, so that bzip2 meets both. */
    static byte[] sample(int size, long seed) {
        Random r = new Random(seed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (out.size() < size) {
            if (r.nextInt(8) == 0) {
                int c = r.nextInt(256);
                for (int i = r.nextInt(300); i >= 0; i--) {
                    out.write(c);
                }
            } else {
                byte[] w = ("w" + r.nextInt(20000) + " ").getBytes();
                out.write(w, 0, w.length);
            }
        }
        // The last word or run can overshoot, so the result is cut to exactly size bytes.
        return java.util.Arrays.copyOf(out.toByteArray(), size);
    }

    static File write(String name, byte[] b) throws IOException {
        File f = new File(dir, name);
        FileOutputStream o = new FileOutputStream(f);
        o.write(b);
        o.close();
        return f;
    }

    static byte[] bzip2(String level, File f) throws Exception {
        return run("bzip2", "-c", level, f.getPath());
    }

    static byte[] run(String... cmd) throws Exception {
        // The tool's error output goes to the test's own console.
        Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Closing stdin means the tool gets end of input and never waits on it.
        p.getOutputStream().close();
        // Output is read fully before waitFor, so a full pipe cannot block the process.
        byte[] out = readAll(p.getInputStream());
        // A non-zero exit code fails the test.
        assertEquals(0, p.waitFor());
        return out;
    }

    static byte[] readAll(File f) {
        try {
            // Wraps IOException in an unchecked exception, so callers without a throws clause can
            // use it.
            return Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] r = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
