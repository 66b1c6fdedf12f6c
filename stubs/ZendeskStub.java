/*
 * ZendeskStub: a small stand-in for a Zendesk REST server (api/v2), for tests and local runs.
 * Run: java stubs/ZendeskStub.java PORT DATAFILE   (listens on 127.0.0.1:PORT; prints "ready" when up)
 * Records live in memory, seeded from DATAFILE (e.g. stubs/zendesk-data.json), and every answer is computed
 * from them. Auth: HTTP Basic "email:password" or "email/token:TOKEN" of an entry in "agents".
 * Endpoints: list (?page=&per_page=), show ({id}.json), count (count.json of tickets, users, organizations), search
 * (search.json?query=type:T ticket_type:v k:v created>=T updated<T ...&sort_by=&sort_order=asc, pages of 100 as
 * results/next_page/count), incremental (incremental/tickets.json?start_time=, incremental/ticket_metric_events.json
 * ?start_time=&per_page=, in time order, with end_time and end_of_stream), ticket_audits.json?limit=&cursor=,
 * jira/links.json?since_id=&limit=, business_hours/schedules, update (PUT {id}.json), update_many (PUT
 * update_many.json, at most 100 items, answered with a job_status) and job_statuses/{id}.json (a job reads "queued"
 * once, then is applied and reads "completed", each item's result "success" true, or false with its "errors").
 * Any other path answers 404. A closed ticket refuses updates, as does an unknown ticket status.
 * Seeded "series" records are spaced by step_seconds in created_at/updated_at. Each request line is logged on stderr.
 * Errors use Zendesk's shapes: 401 {"error":...}, 404 {"error","description"}, 422 {"error","description","details"}.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.*;

/**
 * Serves a small Zendesk api/v2 over HTTP from in-memory records seeded from a JSON file, with
 * "series" entries expanded into spaced copies. Each request is checked against the seeded agents
 * and then routed while holding the data lock. Unlike Zendesk, it never rate-limits and never
 * answers 429.
 */
public class ZendeskStub {
    static Map<String, Object> data;
    static final Map<String, Map<String, Object>> jobs = new LinkedHashMap<>();
    static final List<String> STATUSES = Arrays.asList("new", "open", "pending", "hold", "solved", "closed");
    static String base;

    public static void main(String[] args) throws Exception {
        data = (Map<String, Object>) new Json(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8)).value();
        for (Object s : list("series")) {
            Map<String, Object> series = (Map<String, Object>) s;
            for (long n = 0; n < num(series.get("count"), 0); n++) {
                Map<String, Object> record = (Map<String, Object>) new Json(Json.write(series.get("record"))).value();
                record.put("id", num(series.get("first_id"), 1) + n);
                for (String t : new String[] { "created_at", "updated_at" }) {
                    record.put(t, Instant.parse((String) record.get(t)).plusSeconds(n * num(series.get("step_seconds"), 0)).toString());
                }
                list((String) series.get("table")).add(record);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) {
                ZendeskStub.handle(ex);
            }
        });
        server.start();
        System.out.println("ready");
    }

    static void handle(HttpExchange ex) {
        System.err.println(ex.getRequestMethod() + " " + ex.getRequestURI());
        int status = 200;
        Object reply;
        try {
            synchronized (data) {
                if (!authorized(ex.getRequestHeaders().getFirst("Authorization"))) {
                    status = 401;
                    reply = map("error", "Couldn't authenticate you");
                } else {
                    String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    reply = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()),
                        body.isBlank() ? null : new Json(body).value());
                }
            }
        } catch (Failure f) {
            status = f.status;
            reply = f.body;
        } catch (Exception e) {
            status = 400;
            reply = map("error", "InvalidPayload", "description", String.valueOf(e));
        }
        try {
            byte[] out = Json.write(reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception ignored) {
        }
        ex.close();
    }

    static boolean authorized(String header) {
        // Only Basic credentials are accepted, unlike Zendesk, which also takes OAuth bearer
        // tokens. A Bearer header gets 401 here.
        if (header == null || !header.startsWith("Basic ")) {
            return false;
        }
        String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        for (Object a : list("agents")) {
            Map<String, Object> agent = (Map<String, Object>) a;
            if (pair.equals(agent.get("email") + ":" + agent.get("password")) || pair.equals(agent.get("email") + "/token:" + agent.get("token"))) {
                return true;
            }
        }
        return false;
    }

    // The collections served, by their path under /api/v2/: the first four have records ({id}.json), the first three count.json and update_many.json.
    static final String[][] COLLECTIONS = { { "tickets", "tickets" }, { "users", "users" }, { "organizations", "organizations" },
        { "business_hours/schedules", "schedules" }, { "ticket_audits", "audits" }, { "jira/links", "links" } };

    static int collection(String path) {
        for (int i = 0; i < COLLECTIONS.length; i++) {
            if (COLLECTIONS[i][0].equals(path)) {
                return i;
            }
        }
        return -1;
    }

    static Object route(String method, String path, Map<String, String> q, Object body) throws Failure {
        Failure notFound = new Failure(404, map("error", "InvalidEndpoint", "description", "Not found"));
        if (!path.startsWith("/api/v2/") || !path.endsWith(".json")) {
            throw notFound;
        }
        String rest = path.substring(8, path.length() - 5);
        String head = rest.contains("/") ? rest.substring(0, rest.lastIndexOf('/')) : "";
        String last = rest.substring(rest.lastIndexOf('/') + 1);
        boolean get = method.equals("GET");
        if (head.equals("job_statuses") && get) {
            return map("job_status", job(last));
        }
        if (rest.equals("search") && get) {
            return search(q);
        }
        if (head.equals("incremental") && (last.equals("tickets") || last.equals("ticket_metric_events")) && get) {
            return incremental(last, q);
        }
        int c = collection(rest);
        if (c >= 0 && get) {
            List<Object> records = list(COLLECTIONS[c][1]);
            if (c == 4) {
                return cursorPage(records, q);
            }
            if (c == 5) {
                List<Object> out = new ArrayList<>();
                long since = num(q.get("since_id"), 0);
                for (Object r : records) {
                    if (num(((Map<String, Object>) r).get("id"), 0) > since && out.size() < num(q.get("limit"), 100)) {
                        out.add(r);
                    }
                }
                return map("links", out);
            }
            return page(rest, visible(records), q);
        }
        c = collection(head);
        if (c < 0 || c > 3) {
            throw notFound;
        }
        String name = COLLECTIONS[c][1];
        String single = name.substring(0, name.length() - 1);
        if (c < 3 && last.equals("count") && get) {
            // The count is a bare number here, while Zendesk nests it as an object with value and
            // refreshed_at.
            return map("count", visible(list(name)).size());
        }
        if (c < 3 && last.equals("update_many") && method.equals("PUT")) {
            // Only the array form under the plural name is read. Zendesk also takes
            // update_many.json?ids=… with one object under the singular name, which here fails
            // with 400 because the array is absent.
            return map("job_status", submit(name, (List<Object>) ((Map<String, Object>) body).get(name)));
        }
        if (!last.matches("\\d+") || !(get || method.equals("PUT"))) {
            throw notFound;
        }
        Map<String, Object> record = find(list(name), last);
        if (method.equals("PUT")) {
            Object given = ((Map<String, Object>) body).get(single);
            update(name, record, (Map<String, Object>) (given instanceof List ? ((List<Object>) given).get(0) : given));
        }
        return map(single, record);
    }

    // A numbered page of the collection at path, under its last name.
    static Map<String, Object> page(String path, List<Object> records, Map<String, String> q) {
        int page = (int) num(q.get("page"), 1);
        int size = (int) num(q.get("per_page"), 100);
        int from = Math.min(records.size(), (page - 1) * size);
        int to = Math.min(records.size(), from + size);
        String next = to < records.size() ? base + "/api/v2/" + path + ".json?page=" + (page + 1) + "&per_page=" + size : null;
        return map(path.substring(path.lastIndexOf('/') + 1), new ArrayList<>(records.subList(from, to)), "next_page", next, "count", records.size());
    }

    static Object cursorPage(List<Object> records, Map<String, String> q) {
        List<Object> sorted = new ArrayList<>(records);
        sorted.sort(new Comparator<Object>() {
            public int compare(Object a, Object b) {
                return Long.compare(num(((Map<String, Object>) b).get("id"), 0), num(((Map<String, Object>) a).get("id"), 0));
            }
        });
        long cursor = num(q.get("cursor"), Long.MAX_VALUE);
        int limit = (int) num(q.get("limit"), 100);
        List<Object> out = new ArrayList<>();
        boolean more = false;
        for (Object r : sorted) {
            if (num(((Map<String, Object>) r).get("id"), 0) < cursor) {
                if (out.size() == limit) {
                    more = true;
                    break;
                }
                out.add(r);
            }
        }
        Object before = more ? String.valueOf(((Map<String, Object>) out.get(out.size() - 1)).get("id")) : null;
        return map("audits", out, "before_cursor", before);
    }

    // Records at or after start_time, in time order, a page of per_page; the next page starts at end_time.
    static Object incremental(String name, Map<String, String> q) {
        long start = num(q.get("start_time"), 0);
        final String timeField = name.equals("tickets") ? "updated_at" : "time";
        List<Object> later = new ArrayList<>();
        for (Object r : list(name)) {
            if (time(r, timeField).getEpochSecond() >= start) {
                later.add(r);
            }
        }
        later.sort(new Comparator<Object>() {
            public int compare(Object a, Object b) {
                return time(a, timeField).compareTo(time(b, timeField));
            }
        });
        List<Object> out = new ArrayList<>(later.subList(0, (int) Math.min(later.size(), num(q.get("per_page"), 1000))));
        Object end = out.isEmpty() ? null : time(out.get(out.size() - 1), timeField).getEpochSecond();
        // No next_page URL is returned, unlike Zendesk's incremental exports, so callers must
        // build the next request from end_time themselves.
        return map(name, out, "end_time", end, "count", out.size(), "end_of_stream", out.size() == later.size());
    }

    static Instant time(Object record, String field) {
        return Instant.parse((String) ((Map<String, Object>) record).get(field));
    }

    static Object search(Map<String, String> q) {
        String type = "tickets";
        List<String[]> terms = new ArrayList<>();
        // Only key-operator-value terms are kept, and ":" is a case-insensitive exact match on the
        // whole field. Bare words are dropped, where Zendesk would run a full-text search on them.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\w+)(:|>=|<=|>|<)(\"[^\"]*\"|\\S+)").matcher(q.getOrDefault("query", ""));
        while (m.find()) {
            if (m.group(1).equals("type")) { // the result type; ticket_type is the ticket's own type field
                type = m.group(3) + "s";
            } else {
                terms.add(new String[] { m.group(1), m.group(2), m.group(3).replace("\"", "") });
            }
        }
        List<Object> out = new ArrayList<>();
        for (Object r : visible(list(type))) {
            boolean all = true;
            for (String[] t : terms) {
                Object v = ((Map<String, Object>) r).get(t[0].equals("created") || t[0].equals("updated") ? t[0] + "_at"
                    : t[0].equals("ticket_type") ? "type" : t[0]);
                if (t[1].equals(":")) {
                    all &= t[2].equalsIgnoreCase(String.valueOf(v));
                } else {
                    int c = Instant.parse((String) v).compareTo(Instant.parse(t[2].length() == 10 ? t[2] + "T00:00:00Z" : t[2]));
                    all &= t[1].equals(">=") ? c >= 0 : t[1].equals(">") ? c > 0 : t[1].equals("<=") ? c <= 0 : c < 0;
                }
            }
            if (all) {
                out.add(r);
            }
        }
        final String sort = q.getOrDefault("sort_by", "created_at");
        out.sort(new Comparator<Object>() {
            public int compare(Object a, Object b) {
                int c = String.valueOf(((Map<String, Object>) a).get(sort)).compareTo(String.valueOf(((Map<String, Object>) b).get(sort)));
                return c != 0 ? c : Long.compare(num(((Map<String, Object>) a).get("id"), 0), num(((Map<String, Object>) b).get("id"), 0));
            }
        });
        // Results are ascending unless desc is given, and the default key is created_at. Zendesk
        // defaults to descending order and sorts by relevance when sort_by is absent.
        if ("desc".equals(q.get("sort_order"))) {
            Collections.reverse(out);
        }
        // Every match can be paged through, while Zendesk's search stops at 1000 results.
        Map<String, Object> reply = page("results", out, q);
        if (reply.get("next_page") != null) {
            reply.put("next_page", base + "/api/v2/search.json?query=" + java.net.URLEncoder.encode(q.getOrDefault("query", ""), StandardCharsets.UTF_8)
                + "&sort_by=" + sort + "&page=" + (num(q.get("page"), 1) + 1));
        }
        return reply;
    }

    static Map<String, Object> submit(String name, List<Object> items) throws Failure {
        if (items == null || items.size() > 100) {
            throw new Failure(400, map("error", "InvalidPayload", "description", "Between 1 and 100 items are allowed."));
        }
        String id = String.valueOf(jobs.size() + 1);
        Map<String, Object> job = map("id", id, "url", base + "/api/v2/job_statuses/" + id + ".json", "status", "queued",
            "total", items.size(), "results", new ArrayList<>());
        job.put("_table", name);
        job.put("_items", items);
        jobs.put(id, job);
        return visibleJob(job);
    }

    static Map<String, Object> job(String id) throws Failure {
        Map<String, Object> job = jobs.get(id);
        if (job == null) {
            throw new Failure(404, map("error", "RecordNotFound", "description", "Not found"));
        }
        // A job is applied only when it is polled a second time, so it stays queued until then.
        // Zendesk runs jobs in the background whether or not anyone polls.
        if (job.get("status").equals("queued") && !job.containsKey("_seen")) {
            job.put("_seen", true);
            return visibleJob(job);
        }
        if (job.get("status").equals("queued")) {
            List<Object> results = new ArrayList<>();
            for (Object item : (List<Object>) job.get("_items")) {
                Map<String, Object> fields = (Map<String, Object>) item;
                String table = (String) job.get("_table");
                Map<String, Object> record = find(list(table), String.valueOf(fields.get("id")));
                String invalid = invalid(table, record, fields);
                if (invalid == null) {
                    update(table, record, fields);
                    results.add(map("id", record.get("id"), "action", "update", "success", true, "status", "Updated"));
                } else {
                    results.add(map("id", record.get("id"), "action", "update", "success", false, "status", "Failed", "errors", invalid));
                }
            }
            job.put("results", results);
            job.put("status", "completed");
        }
        return visibleJob(job);
    }

    static Map<String, Object> visibleJob(Map<String, Object> job) {
        Map<String, Object> out = new LinkedHashMap<>(job);
        out.remove("_table");
        out.remove("_items");
        out.remove("_seen");
        return out;
    }

    // Why Zendesk refuses these fields for the record, or null when it takes them.
    static String invalid(String table, Map<String, Object> record, Map<String, Object> fields) {
        Object status = fields.get("status");
        return !table.equals("tickets") ? null : "closed".equals(record.get("status")) ? "Status: closed prevents ticket update"
            : status != null && !STATUSES.contains(status) ? "Status: " + status + " is not valid" : null;
    }

    static void update(String table, Map<String, Object> record, Map<String, Object> fields) throws Failure {
        String invalid = invalid(table, record, fields);
        if (invalid != null) {
            throw new Failure(422, map("error", "RecordInvalid", "description", "Record validation errors", "details",
                map("base", List.of(map("description", invalid)))));
        }
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            if (e.getKey().equals("custom_fields")) {
                for (Object cf : (List<Object>) e.getValue()) {
                    setCustomField(record, (Map<String, Object>) cf);
                }
            } else if (e.getValue() instanceof Map && record.get(e.getKey()) instanceof Map) {
                ((Map<String, Object>) record.get(e.getKey())).putAll((Map<String, Object>) e.getValue());
            } else if (!e.getKey().equals("id")) {
                record.put(e.getKey(), e.getValue());
            }
        }
        record.put("updated_at", Instant.now().toString().replaceAll("\\.\\d+Z$", "Z"));
    }

    static void setCustomField(Map<String, Object> record, Map<String, Object> given) {
        if (!(record.get("custom_fields") instanceof List)) {
            record.put("custom_fields", new ArrayList<>());
        }
        for (Object cf : (List<Object>) record.get("custom_fields")) {
            if (String.valueOf(((Map<String, Object>) cf).get("id")).equals(String.valueOf(given.get("id")))) {
                ((Map<String, Object>) cf).put("value", given.get("value"));
                return;
            }
        }
        ((List<Object>) record.get("custom_fields")).add(new LinkedHashMap<>(given));
    }

    static List<Object> visible(List<Object> records) {
        List<Object> out = new ArrayList<>();
        for (Object r : records) {
            if (!"deleted".equals(((Map<String, Object>) r).get("status"))) {
                out.add(r);
            }
        }
        return out;
    }

    static Map<String, Object> find(List<Object> records, String id) throws Failure {
        for (Object r : records) {
            if (String.valueOf(((Map<String, Object>) r).get("id")).equals(id)) {
                return (Map<String, Object>) r;
            }
        }
        throw new Failure(404, map("error", "RecordNotFound", "description", "Not found"));
    }

    static List<Object> list(String name) {
        return (List<Object>) data.getOrDefault(name, new ArrayList<>());
    }

    static long num(Object v, long def) {
        try {
            return v == null ? def : Long.parseLong(String.valueOf(v).replaceAll("\\.0$", ""));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return q;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static class Failure extends Exception {
        final int status;
        final Object body;

        Failure(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    /** Minimal JSON: objects, arrays, strings, numbers (as Long or Double), booleans, null. */
    static class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        char peek() {
            while (Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            return s.charAt(i);
        }

        Object value() {
            char c = peek();
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                while (peek() != '}') {
                    String k = (String) value();
                    peek();
                    i++;
                    m.put(k, value());
                    if (peek() == ',') {
                        i++;
                    }
                }
                i++;
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                while (peek() != ']') {
                    l.add(value());
                    if (peek() == ',') {
                        i++;
                    }
                }
                i++;
                return l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char ch = s.charAt(i);
                    if (ch == '\\') {
                        ch = s.charAt(++i);
                        if (ch == 'u') {
                            ch = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else {
                            ch = ch == 'n' ? '\n' : ch == 't' ? '\t' : ch == 'r' ? '\r' : ch;
                        }
                    }
                    b.append(ch);
                }
                i++;
                return b.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String w = s.substring(start, i);
            return w.equals("null") ? null : w.equals("true") ? Boolean.TRUE : w.equals("false") ? Boolean.FALSE
                : w.matches("-?\\d+") ? (Object) Long.valueOf(w) : (Object) Double.valueOf(w);
        }

        static String write(Object v) {
            if (v == null || v instanceof Number || v instanceof Boolean) {
                return String.valueOf(v);
            }
            if (v instanceof Map) {
                StringJoiner j = new StringJoiner(",", "{", "}");
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    j.add(write(e.getKey()) + ":" + write(e.getValue()));
                }
                return j.toString();
            }
            if (v instanceof List) {
                StringJoiner j = new StringJoiner(",", "[", "]");
                for (Object o : (List<?>) v) {
                    j.add(write(o));
                }
                return j.toString();
            }
            return "\"" + v.toString().replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
        }
    }
}
