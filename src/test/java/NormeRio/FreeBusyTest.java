/*
 * Tests CalDavClient against a stub HTTP server that CalDavEvents.start runs once in a separate
 * JVM on a free port; base points at the stub's /fb/ collection. One test stores two events, then
 * reads free/busy periods back both from the client and from the CalDavEvents listener. The other
 * test sends raw XML with PUT and POST, checks a conditional header, and reads the stored body
 * back. Both tests use the same stub and its stored resources.
 */
package NormeRio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Free/busy and raw XML requests against the stand-in stubs/FreeBusyServer.java. */
class FreeBusyTest {
    static Process server;
    static String base;

    @BeforeAll
    static void startStandIn() throws Exception {
        int port = CalDavEvents.freePort();
        String java = System.getProperty("java.home") + "/bin/java";
        server = CalDavEvents.start(port, java, "stubs/FreeBusyServer.java", String.valueOf(port));
        base = "http://127.0.0.1:" + port + "/fb/";
    }

    @AfterAll
    static void stopStandIn() throws Exception {
        server.destroy();
        // Waiting after destroy makes sure the child has exited before the run ends.
        server.waitFor();
    }

    @Test
    void freeBusyReportGivesBusyPeriods() throws Exception {
        CalDavEvents events = new CalDavEvents();
        CalDavClient client = new CalDavClient(events, null);
        client.setCalendarText("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\nUID:m1\r\nDTSTART:20260310T090000Z\r\n"
            + "DTEND:20260310T100000Z\r\nSUMMARY:Meeting\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n");
        client.putCalendar(base + "m1.ics");
        // The second event reuses the client's calendar state with a new UID and new start and end
        // times.
        client.setUid("m2");
        client.setDtStart("20260311T140000Z");
        client.setDtEnd("20260311T153000Z");
        client.putCalendar(base + "m2.ics");

        // Clears the details recorded during the two PUTs so the count below covers only the
        // report.
        events.details.clear();
        client.getReportFilter().setStartDate("20260310T093000Z");
        client.getReportFilter().setEndDate("20260312T000000Z");
        client.sendFreeBusyReport(base);
        assertEquals(2, client.getFreeBusyPeriods().size());
        FreeBusyPeriod first = (FreeBusyPeriod) client.getFreeBusyPeriods().get(0);
        assertEquals("BUSY", first.getFbType());
        // The first event runs from 09:00 to 10:00 but the range starts at 09:30, so the period is
        // clipped to 093000Z/100000Z.
        assertEquals("20260310T093000Z/20260310T100000Z", first.getValue());
        assertEquals("[BUSY 20260310T093000Z/20260310T100000Z, BUSY 20260311T140000Z/20260311T153000Z]", events.freeBusy.toString());
        assertEquals(1, events.details.size());
    }

    @Test
    void xmlPutAndPostCarryHeadersAndBody() throws Exception {
        CalDavClient client = new CalDavClient(null, null);
        client.setPostData(TextUtil.encode("<note>caf\u00e9</note>"));
        client.addRequestHeader("If-None-Match", "*");
        client.putXml(base + "note.xml");
        try {
            // The first PUT created note.xml, so this second PUT, still carrying If-None-Match: *,
            // is refused with 412.
            client.putXml(base + "note.xml");
            fail("If-None-Match: * did not stop the overwrite");
        } catch (CalDavException e) {
            assertEquals(412, e.getCode());
        }
        // Emptying the header lets the POST to the existing resource go through.
        client.setRequestHeader("If-None-Match", "");
        client.postXml(base + "note.xml");
        client.get(base + "note.xml");
        assertEquals("<note>caf\u00e9</note>", TextUtil.decode(client.getTransferredData()));
        // FullResponse holds the raw response headers, which are lower-cased so the match ignores
        // case.
        assertTrue(client.config("FullResponse").toLowerCase().contains("content-type: text/xml; charset=\"utf-8\""));
    }
}
