package NormeRio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The CalDAV jobs against Radicale on 127.0.0.1. */
class CalDavClientTest {
    static Process radicale;
    static Path storage;
    static String base;
    static int counter;
    CalDavEvents events;
    CalDavClient client;
    String cal;

    static final String EVENT = "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//test//EN\r\n"
        + "BEGIN:VTIMEZONE\r\nTZID:Europe/Paris\r\nBEGIN:STANDARD\r\nDTSTART:19701025T030000\r\nTZOFFSETFROM:+0200\r\n"
        + "TZOFFSETTO:+0100\r\nEND:STANDARD\r\nEND:VTIMEZONE\r\n"
        + "BEGIN:VEVENT\r\nUID:weekly-1\r\nDTSTAMP:20260101T080000Z\r\nDTSTART;TZID=Europe/Paris:20260105T100000\r\n"
        + "DTEND;TZID=Europe/Paris:20260105T110000\r\nSUMMARY:Weekly sync\r\nRRULE:FREQ=WEEKLY;COUNT=4\r\n"
        + "ATTENDEE;CN=Ann:mailto:ann@example.com\r\nATTENDEE:mailto:bob@example.com\r\n"
        + "BEGIN:VALARM\r\nACTION:DISPLAY\r\nDESCRIPTION:Soon\r\nTRIGGER:-PT15M\r\nEND:VALARM\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n";

    @BeforeAll
    static void startRadicale() throws Exception {
        storage = Files.createTempDirectory("radicale");
        int port = CalDavEvents.freePort();
        String py = Files.exists(Path.of("/usr/bin/python3")) ? "/usr/bin/python3" : "python3";
        radicale = CalDavEvents.start(port, py, "-m", "radicale", "--config", "", "--server-hosts", "127.0.0.1:" + port,
            "--storage-filesystem-folder", storage.toString(), "--auth-type", "none", "--rights-type", "authenticated");
        base = "http://127.0.0.1:" + port + "/u/";
        new CalDavClient(null, null).sendCustomRequest(base, "MKCOL", "");
    }

    @AfterAll
    static void stopRadicale() throws Exception {
        radicale.destroy();
        radicale.waitFor();
    }

    @BeforeEach
    void newCalendar() {
        events = new CalDavEvents();
        client = new CalDavClient(events, null);
        cal = base + "cal" + (++counter) + "/";
        client.setDisplayName("Team & co");
        client.setDescription("Shared calendar");
        client.makeCalendar(cal);
        assertTrue(client.getStatusLine().contains("201"), client.getStatusLine());
    }

    void putEvent(String uid, String start, String summary) {
        client.setUid(uid);
        client.setDtStamp("20260101T080000Z");
        client.setDtStart(start);
        client.setDuration("PT1H");
        client.setSummary(summary);
        client.putCalendar(cal + uid + ".ics");
    }

    @Test
    void putThenFetchLoadsTheEvent() throws Exception {
        client.setCalendarText(EVENT);
        client.setSummary("Weekly sync (moved)");
        client.setUrl("https://intranet.example/sync");
        client.putCalendar(cal + "weekly.ics");
        String etag = client.getEtag();
        assertTrue(etag.length() > 2, "ETag after PUT");

        events.details.clear();
        client.fetchCalendar(cal + "weekly.ics");
        assertEquals(etag, client.getEtag());
        assertEquals("Weekly sync (moved)", client.getSummary());
        assertEquals("https://intranet.example/sync", client.getUrl());
        assertEquals("FREQ=WEEKLY;COUNT=4", client.getRecurrence().getRRule());
        assertEquals("mailto:ann@example.com,mailto:bob@example.com", client.getAttendees());
        assertEquals(1, client.getAlarms().size());
        assertTrue(((Alarm) client.getAlarms().get(0)).getText().contains("TRIGGER:-PT15M\r\n"));
        assertTrue(client.getTimeZone().getText().startsWith("BEGIN:VTIMEZONE\r\nTZID:Europe/Paris\r\n"));
        assertEquals(1, events.details.size());
        assertTrue(events.details.get(0).startsWith("https://intranet.example/sync | HTTP/1.0 200"));
    }

    @Test
    void reportReturnsMatchingEvents() throws Exception {
        putEvent("a1", "20260301T090000Z", "Standup");
        putEvent("a2", "20260302T090000Z", "Review");
        putEvent("a3", "20260401T090000Z", "Standup");
        ReportFilter f = client.getReportFilter();
        f.setStartDate("20260301T000000Z");
        f.setEndDate("20260331T000000Z");
        client.sendReport(cal);
        assertEquals(2, events.details.size(), events.details.toString());
        assertTrue(String.join(",", events.details).contains(cal.substring(cal.indexOf("/u/")) + "a1.ics"));

        events.details.clear();
        f.setCustomFilter("SUMMARY=Standup");
        client.sendReport(cal);
        assertEquals(1, events.details.size(), events.details.toString());
        assertEquals("a1", client.getUid());

        putEvent("a4", "20260303T090000Z", "Q&A <all>");
        events.details.clear();
        f.setCustomFilter("SUMMARY=Q&A <all>");
        client.sendReport(cal);
        assertEquals("a4", client.getUid(), events.details.toString());
    }

    @Test
    void unchangedPutOmitsMethod() throws Exception {
        client.setCalendarText(EVENT);
        assertTrue(client.getCalendarText().contains("METHOD:REQUEST\r\n"));
        client.putCalendar(cal + "same.ics");
        client.fetchCalendar(cal + "same.ics");
        assertFalse(new String(client.getTransferredData()).contains("METHOD:"));
    }

    @Test
    void optionsReportsMethodsAndDeleteRemoves() throws Exception {
        client.sendOptions(cal);
        assertTrue(events.headers.toString().contains("REPORT"), events.headers.toString());
        putEvent("d1", "20260301T090000Z", "Gone soon");
        client.sendDelete(cal + "d1.ics");
        try {
            client.fetchCalendar(cal + "d1.ics");
            fail("deleted object still there");
        } catch (CalDavException e) {
            assertEquals(404, e.getCode());
        }
        assertTrue(events.errors.get(0).startsWith("404 HTTP/1.0 404"), events.errors.toString());
    }
}
