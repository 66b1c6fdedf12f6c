/*
 * Performs one HTTP call and turns its JSON reply into DataRecords. run builds the request from
 * params: the method, the url, an Authorization header from authorization, and an optional JSON
 * body. It reads the reply with readAll and parses it with the nested Parser. A status outside 2xx
 * throws. On success, find locates the items at the repeat path, toRecord flattens each item into
 * a record, and each aggregate path adds a value found relative to each item.
 */
package NormeRio;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One JSON REST call as the params say; the reply items at the repeat path become records. */
public class RestRequestFunction {

    public DataRecord[] run(DataRecord params) throws ConnectorException {
        // The method defaults to GET and is upper-cased, so "post" is sent as POST.
        String method = ZendeskUtils.defaultIfEmpty(params.get("requesttype"), "GET").toUpperCase();
        int status;
        String text;
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(params.get("url")).openConnection();
            http.setRequestMethod(method);
            http.setRequestProperty("Accept", "application/json");
            String auth = authorization(params);
            if (auth != null) {
                http.setRequestProperty("Authorization", auth);
            }
            // A body is sent only for methods other than GET and only when postdata is non-empty.
            // It is always encoded as UTF-8 JSON.
            String body = params.get("postdata");
            if (!method.equals("GET") && !ZendeskUtils.isEmpty(body)) {
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", "application/json");
                OutputStream out = http.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            status = http.getResponseCode();
            // Statuses of 400 and above read the error stream, so the server's error body can
            // still be parsed. Any failure in this block becomes a ConnectorException tagged HTTP.
            text = readAll(status < 400 ? http.getInputStream() : http.getErrorStream());
        } catch (Exception e) {
            throw new ConnectorException("HTTP", e.getMessage());
        }
        Parser parser = new Parser(text);
        // Blank text becomes an empty object instead of going to the parser, whose next() would
        // index past the end of the text.
        Object root = text.trim().isEmpty() ? new LinkedHashMap<String, Object>() : parser.value();
        // Covers 1xx and 3xx through 5xx statuses. The errorpaths entries are tried in order, and
        // the first non-empty string found becomes the message. If none is found, the message
        // holds the status and the whole body.
        if (status < 200 || status > 299) {
            for (int i = 0; i < params.count("errorpaths"); i++) {
                Object found = find(root, params.get("errorpaths", i));
                if (found instanceof String && !((String) found).isEmpty()) {
                    throw new ConnectorException(String.valueOf(status), (String) found);
                }
            }
            throw new ConnectorException(String.valueOf(status), "HTTP " + status + ": " + text);
        }
        ArrayList<DataRecord> records = new ArrayList<DataRecord>();
        HashMap<String, Integer> names = new HashMap<String, Integer>();
        // The default path /json/ selects the root itself, because find skips empty steps and a
        // leading json.
        String repeat = ZendeskUtils.defaultIfEmpty(params.get("repeatelementxpath"), "/json/");
        Object items = find(root, repeat);
        // A list gives one record per element and a missing node gives none. Any other node,
        // including a single object such as the root, gives exactly one record.
        List<?> elements = items instanceof List ? (List<?>) items : items == null ? new ArrayList<Object>() : Arrays.asList(items);
        for (Object item : elements) {
            records.add(toRecord(item, names));
        }
        // An aggregate path is the repeat path and a path from each record's element ("/.." is the element's parent).
        Object parent = find(root, repeat + "/..");
        for (int i = 0; i < params.count("aggregatexpaths"); i++) {
            // Each aggregate path must begin with the repeat path. The remainder is followed from
            // each element, with parent beneath it on the stack. For example, repeat /json/tickets
            // with aggregate /json/tickets/../count leaves /../count: ".." pops back to parent,
            // and count is read there for every record.
            String relative = params.get("aggregatexpaths", i).substring(repeat.length());
            for (int n = 0; n < records.size(); n++) {
                Object value = find(relative, parent, elements.get(n));
                // Strings and nulls are stored as they are. An object or array found is stored as
                // its JSON text, cut from the reply using the spans the parser recorded.
                records.get(n).put(params.get("aggregatenames", i), value == null || value instanceof String ? (String) value : parser.text(value));
            }
        }
        return records.toArray(new DataRecord[0]);
    }

    // Basic with user:password, or user/token:apitoken for API tokens (Zendesk convention).
    private static String authorization(DataRecord params) {
        // OAuth always sends the access token as a Bearer value. Otherwise, an empty User means no
        // header at all. The user/token form is used when AuthScheme is APIToken, or when no
        // password is set but an ApiToken is.
        String user = params.get("User");
        String token = params.get("ApiToken");
        String scheme = ZendeskUtils.defaultIfEmpty(params.get("AuthScheme"), "Basic");
        if (scheme.equalsIgnoreCase("OAuth")) {
            return "Bearer " + params.get("OAuthAccessToken");
        }
        if (ZendeskUtils.isEmpty(user)) {
            return null;
        }
        boolean useToken = scheme.equalsIgnoreCase("APIToken")
            || (ZendeskUtils.isEmpty(params.get("Password")) && !ZendeskUtils.isEmpty(token));
        String pair = useToken ? user + "/token:" + token : user + ":" + params.get("Password");
        // For example, user a with password p encodes "a:p", giving "Basic YTpw".
        return "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8));
    }

    private static String readAll(InputStream in) throws Exception {
        // HttpURLConnection.getErrorStream can return null when there is no error body; that case
        // is read as empty text.
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Copies the stream in 8 KB chunks and decodes all bytes as UTF-8 at once, so a multibyte
        // character split across two chunks stays intact.
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * Runs the same walk with the root as the only starting node.
     */
    static Object find(Object root, String path) {
        return find(path, root);
    }

    /** Follows a path like /json/a/b, json/errors/[1]/detail or results/ from the last node given (1-based [n], ".." goes up). */
    static Object find(String path, Object... nodes) {
        // The stack holds the nodes walked so far. A ".." step pops one node but never the first,
        // so the walk cannot rise above the first node given.
        ArrayList<Object> stack = new ArrayList<Object>(Arrays.asList(nodes));
        String[] steps = path.split("/");
        for (int i = 0; i < steps.length; i++) {
            String step = steps[i];
            Object node = stack.get(stack.size() - 1);
            // Empty steps from leading, doubled or trailing slashes are skipped. json is skipped
            // only while the stack holds a single node, so a json key deeper in the tree is still
            // followed.
            if (step.isEmpty() || (stack.size() == 1 && step.equals("json"))) {
                continue;
            }
            if (step.equals("..")) {
                if (stack.size() > 1) {
                    stack.remove(stack.size() - 1);
                }
                continue;
            }
            if (step.startsWith("[") && node instanceof List) {
                // [n] counts from 1, so [1] is the first element, and zero or an index past the
                // end gives null. On a map, a [n] step is looked up as an ordinary key.
                int n = Integer.parseInt(step.substring(1, step.length() - 1));
                List<?> list = (List<?>) node;
                node = n >= 1 && n <= list.size() ? list.get(n - 1) : null;
            } else {
                node = node instanceof Map ? ((Map<?, ?>) node).get(step) : null;
            }
            // Any step that finds nothing ends the walk with null, not with the last node reached.
            if (node == null) {
                return null;
            }
            stack.add(node);
        }
        return stack.get(stack.size() - 1);
    }

    // Scalars as text, scalar arrays comma-joined, object arrays as <array>_<key> values.
    private static DataRecord toRecord(Object item, HashMap<String, Integer> names) {
        DataRecord record = new DataRecord(names);
        if (item instanceof Map) {
            flatten(record, "", (Map<?, ?>) item);
        } else {
            // Parser yields scalars as strings or null, so a scalar item is stored in a single
            // column named value.
            record.put("value", (String) item);
        }
        return record;
    }

    /**
     * Nested objects add their keys after the parent name and an underscore, so
     * {"via":{"channel":"web"}} stores via_channel = web.
     */
    private static void flatten(DataRecord record, String prefix, Map<?, ?> map) {
        for (Map.Entry<?, ?> e : map.entrySet()) {
            String name = prefix + e.getKey();
            Object value = e.getValue();
            if (value instanceof Map) {
                flatten(record, name + "_", (Map<?, ?>) value);
            } else if (value instanceof List) {
                // Scalars in a list are comma-joined, so [1,2] stores "1,2". Each field of an
                // object element goes through record.add under name_key, and a field value that is
                // not a string is added as null.
                StringBuilder joined = null;
                for (Object v : (List<?>) value) {
                    if (v instanceof Map) {
                        for (Map.Entry<?, ?> f : ((Map<?, ?>) v).entrySet()) {
                            record.add(name + "_" + f.getKey(), f.getValue() instanceof String ? (String) f.getValue() : null);
                        }
                    } else {
                        // The first scalar starts the builder with no comma; each later scalar is
                        // preceded by one.
                        joined = joined == null ? new StringBuilder() : joined.append(',');
                        joined.append(v);
                    }
                }
                // An empty list stores null under its name. A list holding only objects stores
                // nothing under its own name.
                if (joined != null || ((List<?>) value).isEmpty()) {
                    record.put(name, joined == null ? null : joined.toString());
                }
            } else {
                // Any remaining value is a string or null, because Parser yields every scalar as
                // text.
                record.put(name, (String) value);
            }
        }
    }

    /** A small JSON reader: objects, arrays, and every scalar as its text (null as null). */
    static class Parser {
        private final String s;
        private int i;
        // Where each object and array read stands in the text.
        private final IdentityHashMap<Object, int[]> spans = new IdentityHashMap<Object, int[]>();

        Parser(String s) {
            this.s = s;
        }

        /**
         * Skips whitespace and returns the next character without consuming it; callers advance i
         * themselves.
         */
        private char next() {
            while (Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            return s.charAt(i);
        }

        /** The JSON text of an object or array read. */
        String text(Object node) {
            // spans is keyed by identity, so only the exact map and list objects returned by this
            // parser have a span.
            int[] span = spans.get(node);
            return s.substring(span[0], span[1]);
        }

        Object value() {
            char c = next();
            // from points at the opening bracket, so each recorded span includes both brackets.
            int from = i;
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                i++;
                while (next() != '}') {
                    // The key is read as any value. next() then lands on the colon, and i++ steps
                    // over it.
                    String key = (String) value();
                    next();
                    i++;
                    map.put(key, value());
                    // After each member, a single comma is consumed before the loop tests for the
                    // closing brace again.
                    if (next() == ',') {
                        i++;
                    }
                }
                i++;
                spans.put(map, new int[] {from, i});
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<Object>();
                i++;
                while (next() != ']') {
                    list.add(value());
                    if (next() == ',') {
                        i++;
                    }
                }
                i++;
                spans.put(list, new int[] {from, i});
                return list;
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
                            // The escapes n, t, r, b and f become control characters. Any other
                            // escaped character, such as a quote, slash or backslash, is kept as
                            // itself.
                            ch = ch == 'n' ? '\n' : ch == 't' ? '\t' : ch == 'r' ? '\r' : ch == 'b' ? '\b' : ch == 'f' ? '\f' : ch;
                        }
                    }
                    b.append(ch);
                }
                i++;
                return b.toString();
            }
            int start = i;
            // A bare token (a number, true, false or null) runs until a comma, a closing bracket
            // or whitespace, and stays as text, so 42 is returned as "42".
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String word = s.substring(start, i);
            // Only the bare word null becomes Java null; the quoted string "null" stays text.
            return word.equals("null") ? null : word;
        }
    }
}
