// Stand-in CalDAV server for free/busy queries (Radicale 3.1.8 does not answer free-busy-query).
// Run: java stubs/FreeBusyServer.java PORT  -- listens on 127.0.0.1:PORT, keeps PUT or POST bodies in memory
// (GET returns them with their Content-Type, DELETE removes them, If-None-Match: * refuses an overwrite), and answers a CalDAV free-busy-query REPORT (RFC 4791 7.10) with a VFREEBUSY
// whose FREEBUSY periods are the stored opaque VEVENTs (UTC DTSTART/DTEND or DURATION) clipped to the range.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FreeBusyServer {
    static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'");
    static final Map<String, String> store = new ConcurrentHashMap<>();
    static final Map<String, String> types = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", FreeBusyServer::handle);
        server.start();
        System.out.println("FreeBusyServer listening on 127.0.0.1:" + args[0]);
    }

    static void handle(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        switch (ex.getRequestMethod()) {
            case "PUT":
            case "POST":
                // Only If-None-Match: * is honoured here; If-Match and ETag conditions are
                // ignored, whereas a CalDAV server enforces them.
                if ("*".equals(ex.getRequestHeaders().getFirst("If-None-Match")) && store.containsKey(path)) {
                    send(ex, 412, "text/plain", "exists");
                    break;
                }
                store.put(path, body);
                types.put(path, String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
                ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(body.hashCode()) + "\"");
                // 201 is also sent when an existing object is replaced, where HTTP servers answer
                // 200 or 204 for a modified resource.
                send(ex, 201, "text/plain", "");
                break;
            case "GET":
                String obj = store.get(path);
                if (obj == null) send(ex, 404, "text/plain", "not found");
                else send(ex, 200, types.get(path), obj);
                break;
            case "DELETE":
                types.remove(path);
                send(ex, store.remove(path) == null ? 404 : 204, "text/plain", "");
                break;
            case "REPORT":
                Matcher m = Pattern.compile("<[^>]*time-range([^>]*)>").matcher(body);
                if (!body.contains("free-busy-query") || !m.find()) {
                    send(ex, 400, "text/plain", "only free-busy-query with a time-range is served");
                    break;
                }
                Instant start = attr(m.group(1), "start", Instant.MIN);
                Instant end = attr(m.group(1), "end", Instant.MAX);
                send(ex, 200, "text/calendar; charset=utf-8", freeBusy(path, start, end));
                break;
            default:
                send(ex, 405, "text/plain", "method not allowed");
        }
    }

    static Instant attr(String attrs, String name, Instant dflt) {
        Matcher m = Pattern.compile(name + "=\"([^\"]+)\"").matcher(attrs);
        return m.find() ? parse(m.group(1)) : dflt;
    }

    static Instant parse(String v) {
        return LocalDateTime.parse(v.trim(), UTC).toInstant(ZoneOffset.UTC);
    }

    static String prop(String event, String name) {
        Matcher m = Pattern.compile("(?m)^" + name + "(;[^:\\r\\n]*)?:([^\\r\\n]*)").matcher(event);
        return m.find() ? m.group(2).trim() : null;
    }

    static String freeBusy(String collection, Instant start, Instant end) {
        List<Instant[]> busy = new ArrayList<>();
        for (Map.Entry<String, String> e : store.entrySet()) {
            if (!e.getKey().startsWith(collection)) continue;
            Matcher m = Pattern.compile("(?s)BEGIN:VEVENT(.*?)END:VEVENT").matcher(e.getValue());
            while (m.find()) {
                String ev = m.group(1);
                String s = prop(ev, "DTSTART"), en = prop(ev, "DTEND"), dur = prop(ev, "DURATION");
                // RRULE, RDATE and time zones are not read. Each VEVENT gives one period from its
                // own DTSTART, and a DATE or TZID-local value fails to parse, whereas a CalDAV
                // server expands recurrences and resolves zones for free-busy.
                if (s == null || "TRANSPARENT".equals(prop(ev, "TRANSP")) || "CANCELLED".equals(prop(ev, "STATUS"))) continue;
                Instant a = parse(s);
                Instant b = en != null ? parse(en) : dur != null ? a.plus(Duration.parse(dur)) : a;
                if (b.isAfter(start) && a.isBefore(end))
                    busy.add(new Instant[] { a.isBefore(start) ? start : a, b.isAfter(end) ? end : b });
            }
        }
        busy.sort((x, y) -> x[0].compareTo(y[0]));
        StringBuilder sb = new StringBuilder("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//FreeBusyServer stand-in//EN\r\n");
        sb.append("BEGIN:VFREEBUSY\r\nDTSTAMP:").append(UTC.format(LocalDateTime.now(ZoneOffset.UTC))).append("\r\n");
        if (start != Instant.MIN) sb.append("DTSTART:").append(fmt(start)).append("\r\n");
        if (end != Instant.MAX) sb.append("DTEND:").append(fmt(end)).append("\r\n");
        for (Instant[] p : busy)
            sb.append("FREEBUSY;FBTYPE=BUSY:").append(fmt(p[0])).append('/').append(fmt(p[1])).append("\r\n");
        return sb.append("END:VFREEBUSY\r\nEND:VCALENDAR\r\n").toString();
    }

    static String fmt(Instant i) {
        return UTC.format(LocalDateTime.ofInstant(i, ZoneOffset.UTC));
    }

    static void send(HttpExchange ex, int code, String type, String text) throws java.io.IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, code == 204 || b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }
}
