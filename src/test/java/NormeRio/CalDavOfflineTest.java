package NormeRio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Building and parsing iCalendar text without a server, settings and error paths. */
class CalDavOfflineTest {
    static final String TODO = "BEGIN:VCALENDAR\r\nPRODID:-//other//EN\r\nVERSION:2.0\r\nBEGIN:VTODO\r\nUID:t-1\r\n"
        + "SUMMARY:Pay bills & taxes\r\nDUE:20260401T120000Z\r\nPRIORITY:2\r\nEXDATE:20260101T000000Z\r\n"
        + "EXDATE:20260108T000000Z\r\nDESCRIPTION:first line\r\n  continued\r\nEND:VTODO\r\nEND:VCALENDAR\r\n";

    @Test
    void calendarTextRoundTrip() throws Exception {
        CalDavEvents events = new CalDavEvents();
        CalDavClient client = new CalDavClient(events, null);
        client.setCalendarText(TODO);
        assertEquals(1, client.getEventType());
        assertEquals("Pay bills & taxes", client.getSummary());
        assertEquals(2, client.getPriority());
        assertEquals("first line continued", client.getDescription());
        assertEquals("20260101T000000Z,20260108T000000Z", client.getRecurrence().getExDates());
        assertEquals(1, events.details.size());
        String exported = client.getCalendarText();
        assertEquals(TODO.replace("BEGIN:VCALENDAR\r\n", "BEGIN:VCALENDAR\r\nMETHOD:REQUEST\r\n"), exported);

        client.setSummary("Paid");
        String rebuilt = client.getCalendarText();
        assertTrue(rebuilt.contains("METHOD:REQUEST\r\n"));
        assertTrue(rebuilt.contains("BEGIN:VTODO\r\nUID:t-1\r\n"));
        assertTrue(rebuilt.contains("EXDATE:20260101T000000Z\r\nEXDATE:20260108T000000Z\r\n"));
        assertTrue(rebuilt.contains("SUMMARY:Paid\r\n"));
    }

    @Test
    void configBuildsMultiComponentCalendar() throws Exception {
        CalDavClient client = new CalDavClient(null, null);
        assertEquals("", client.config("ProductId=-//NormeRio//Test//EN"));
        assertEquals("2.0", client.config("Version"));
        client.config("DebugTrace=true");
        assertEquals("True", client.config("DebugTrace"));
        client.config("StartCalendar");
        client.setUid("e1");
        client.setSummary("One");
        client.config("BuildEvent");
        client.setUid("e2");
        client.setSummary("Two");
        client.config("BuildEvent");
        String text = client.config("EndCalendar");
        assertTrue(text.startsWith("BEGIN:VCALENDAR\r\nPRODID:-//NormeRio//Test//EN\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\nUID:e1\r\n"));
        assertTrue(text.contains("END:VEVENT\r\nBEGIN:VEVENT\r\nUID:e2\r\n"));
        assertTrue(text.endsWith("END:VEVENT\r\nEND:VCALENDAR\r\n"));
        try {
            client.config("NoSuchSetting");
            fail("unknown setting accepted");
        } catch (CalDavException e) {
            assertEquals(101, e.getCode());
        }
    }

    @Test
    void freeBusyWithoutStartIsRefused() {
        CalDavClient client = new CalDavClient(null, null);
        try {
            client.sendFreeBusyReport("http://127.0.0.1:1/cal/");
            fail("free/busy sent without a start date");
        } catch (CalDavException e) {
            assertEquals(704, e.getCode());
        }
    }
}
