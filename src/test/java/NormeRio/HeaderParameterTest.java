/*
 * Checks that HeaderParameter.parse turns a header value into a Vector of parameters, and that
 * getValueByName reads them back. The expected values show continuation pieces joined in order,
 * charset'language' prefixes dropped and percent escapes decoded. A percent escape that cannot be
 * decoded should fail with HeaderParseException code 705.
 */
package NormeRio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;
import org.junit.jupiter.api.Test;

/** RFC 2231 parameter values: continuations, charset and language, percent escapes. */
class HeaderParameterTest {

    @Test
    void rfc2231Examples() throws Exception {
        // URL*0 and URL*1 are numbered pieces of one value and are expected to come back joined;
        // looking up "url" is expected to find the parameter written as "URL".
        Vector p = HeaderParameter.parse("message/external-body; access-type=URL; "
            + "URL*0=\"ftp://\"; URL*1=\"cs.utk.edu/pub/moore/bulk-mailer/bulk-mailer.tar\"");
        assertEquals("ftp://cs.utk.edu/pub/moore/bulk-mailer/bulk-mailer.tar", HeaderParameter.getValueByName(p, "url"));
        assertEquals("URL", HeaderParameter.getValueByName(p, "access-type"));

        // The value has the form charset'language'text, and only the text is kept: %20 decodes to
        // a space and %2A to '*'.
        p = HeaderParameter.parse("application/x-stuff; title*=us-ascii'en-us'This%20is%20%2A%2A%2Afun%2A%2A%2A");
        assertEquals("This is ***fun***", HeaderParameter.getValueByName(p, "title"));

        // The pieces mix two kinds: *0* and *1* are percent-encoded, and the charset prefix
        // appears only on *0*, while *2 is a quoted plain piece that is appended unchanged.
        p = HeaderParameter.parse("application/x-stuff; title*0*=us-ascii'en'This%20is%20even%20more%20; "
            + "title*1*=%2A%2A%2Afun%2A%2A%2A%20; title*2=\"isn't it!\"");
        assertEquals("This is even more ***fun*** isn't it!", HeaderParameter.getValueByName(p, "title"));

        p = HeaderParameter.parse("attachment; filename*=utf-8'en'na%C3%AFve%20file.txt");
        // %C3%AF is two UTF-8 bytes that decode to the single character U+00EF.
        assertEquals("na\u00efve file.txt", HeaderParameter.getValueByName(p, "filename"));
        // Only the exact parameter name filename is present, so name must not be found.
        assertFalse(HeaderParameter.containsName(p, "name"));
    }

    @Test
    void brokenEscapeIsAParseError() {
        // "100%" ends before the two hex digits an escape needs, and "%zz" has digits that are not
        // hex.
        String[] bad = { "attachment; filename*=utf-8''100%", "attachment; filename*=utf-8''%zz" };
        for (int i = 0; i < bad.length; i++) {
            try {
                HeaderParameter.parse(bad[i]);
                fail("accepted " + bad[i]);
            } catch (HeaderParseException e) {
                assertEquals(705, e.getCode());
            }
        }
    }
}
