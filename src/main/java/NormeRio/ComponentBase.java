/*
 * Sends HTTP/1.1 requests over a fresh plain or TLS socket per request. Setters fill shared
 * request state: URL, verb or custom method, content type, post data and the persistent header
 * buffer. get, post, put, delete and sendCustomRequest copy that buffer into otherHeaders and call
 * sendRequest. sendRequest loops over exchange, following Location redirects that the listener
 * accepts, and throws on status 400 or above. exchange writes the request, then stores the status
 * line, headers and body in fields read by the getters. The fire* hooks do nothing here, so
 * subclasses override them to receive events.
 */
package NormeRio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.Base64;
import java.util.Vector;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * HTTP/1.1 client base over a plain or TLS socket: any verb, request headers and body, status line,
 * raw response headers, redirects the listener may refuse, transfer events and WebDAV namespaces.
 */
public class ComponentBase extends Component {

    /** Progress of one transfer direction (0 response, 1 request). */
    static class TransferStats {
        /**
         * -1 means the size is unknown, e.g. a response without Content-Length.
         */
        long total = -1;

        int percentDone(long bytes) {
            if (total <= 0)
                return 0;
            // Example: total 200 and 50 bytes give 25; the result is capped at 100 and is 0 while
            // the total is unknown.
            return (int) Math.min(100, bytes * 100 / total);
        }
    }

    /**
     * The index into this array is the method code used by sendRequest.
     */
    private static final String[] METHODS = { "GET", "HEAD", "POST", "DELETE", "OPTIONS", "PUT" };
    /**
     * The hop counter is checked after a redirect is accepted, so up to ten redirects are followed
     * and the eleventh throws.
     */
    private static final int MAX_REDIRECTS = 10;

    /**
     * Index 0 tracks the response download, index 1 the request upload.
     */
    protected TransferStats[] transferStats = { new TransferStats(), new TransferStats() };
    /**
     * Set by readStatus to the status line of a 3xx response other than 304. Cleared by
     * sendRequest after each response, by reset and by the base fireDisconnected.
     */
    protected Object redirectClient;
    protected Vector namespaces = new Vector();
    protected Vector responseHeaders = new Vector();
    /**
     * The last request header and body sent, rebuilt by every exchange.
     */
    protected byte[] requestHeader = new byte[0];
    protected ByteStringBuilder requestBody = new ByteStringBuilder();

    private String requestUrl = "";
    private String customMethod = "";
    private String contentType = "";
    private String otherHeaders = "";
    private StringBuffer headerBuffer = new StringBuffer();
    private byte[] postData = new byte[0];
    private long startByte;
    private boolean davEnabled;
    private int authScheme;
    private String user = "";
    private String password = "";
    /**
     * Seconds; exchange multiplies by 1000 for both the connect timeout and the read timeout.
     */
    private int timeout = 60;
    private String statusLine = "";
    private String responseHeaderText = "";
    private byte[] transferredData = new byte[0];

    public ComponentBase(Object listener, Object base) {
    }

    // Events: overridden by the component that forwards them to its listener.
    public void fireError(int code, String description) {}
    public void fireConnectionStatus(String event, int code, String description, String detail) {}
    public void fireConnected(int code, String description) {}
    public void fireHeader(String field, String value) {}
    public void fireRedirect(String location, boolean[] accept) {}
    public void fireStatus(String httpVersion, int code, String description) {}
    public void fireStartTransfer(int direction) {}
    public void fireEndTransfer(int direction) {}
    public void fireSetCookie(String name, String value, String expires, String domain, String path, boolean secure) {}
    public void fireLog(int status, String outputData, String inputData) {}

    /** The body is collected by the read loop, not here, so a component may report other data through it. */
    public void fireTransfer(int direction, long bytes, byte[] text) {}

    public void fireDisconnected(int code, String description) {
        redirectClient = null;
    }

    /** The request URL. */
    public void setUrl(String url) {
        requestUrl = url == null ? "" : url;
    }

    public String getUrl() {
        return requestUrl;
    }

    /** Clears request, response, user headers and namespaces. */
    public void reset() {
        // Unlike resetRequest, this also drops the header buffer, namespaces, last response, URL
        // and start byte.
        resetRequest();
        headerBuffer = new StringBuffer();
        namespaces = new Vector();
        responseHeaders = new Vector();
        statusLine = "";
        responseHeaderText = "";
        transferredData = new byte[0];
        requestUrl = "";
        startByte = 0;
        redirectClient = null;
    }

    /** Clears the per-request values; the headers set through setHeader/addHeader stay. */
    public void resetRequest() {
        // Auth settings, timeout, start byte, namespaces and the header buffer survive, so they
        // carry over to the next request.
        customMethod = "";
        contentType = "";
        otherHeaders = "";
        postData = new byte[0];
    }

    protected String getDavPrefix() {
        return "D:";
    }

    protected void ensureNamespaces() {
        // Any prefix already bound to "DAV:" counts, so the D prefix is added only when no entry
        // has that URI.
        for (int i = 0; i < namespaces.size(); i++) {
            if ("DAV:".equals(((XmlNamespace) namespaces.elementAt(i)).getUri()))
                return;
        }
        namespaces.addElement(new XmlNamespace("DAV:", "D"));
    }

    /** Settings of the HTTP base: User, Password, Timeout (seconds); other names go to the root. */
    protected String config(PropertyRequest request) throws CalDavException {
        // A read returns the stored value; a write stores it and returns "", the same contract as
        // the root config.
        if (request.is("User")) {
            if (request.isGet())
                return user;
            user = request.getValue();
            return "";
        }
        if (request.is("Password")) {
            if (request.isGet())
                return password;
            password = request.getValue();
            return "";
        }
        if (request.is("Timeout")) {
            if (request.isGet())
                return "" + timeout;
            timeout = request.getInt();
            return "";
        }
        return super.config(request);
    }

    public void setContentType(String type) {
        contentType = type == null ? "" : type;
    }

    /** Extra header lines ("Name: value\r\n") for the next request. */
    public void setOtherHeaders(String headers) {
        otherHeaders = headers == null ? "" : headers;
    }

    /** The headers set through setHeader/addHeader. */
    public StringBuffer getHeaderBuffer() {
        return headerBuffer;
    }

    /** Replaces every header line of that name. */
    public void setHeader(String name, String value) {
        // Drops every line that starts with "name:", ignoring case, e.g. setHeader("depth", ...)
        // removes "Depth: 1". A null or empty value just removes the header.
        String[] lines = TextUtil.split(headerBuffer.toString(), "\r\n", false, true);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            if (!lines[i].regionMatches(true, 0, name + ":", 0, name.length() + 1))
                sb.append(lines[i]).append("\r\n");
        }
        headerBuffer = sb;
        if (value != null && value.length() > 0)
            addHeader(name, value);
    }

    public void addHeader(String name, String value) {
        // Appends without checking, so adding the same name twice sends two header lines.
        headerBuffer.append(name).append(": ").append(value).append("\r\n");
    }

    public void setPostData(byte[] data) {
        postData = data == null ? new byte[0] : data;
    }

    public void setCustomMethod(String method) {
        customMethod = method == null ? "" : method;
    }

    public void setDavEnabled(boolean enabled) {
        davEnabled = enabled;
    }

    /** Namespaces to register on the XML bodies this component builds; addNamespace replaces a prefix. */
    public void addNamespace(String prefix, String uri) {
        // Walks backwards so removing an element does not shift entries not yet visited; prefixes
        // compare with case.
        for (int i = namespaces.size() - 1; i >= 0; i--) {
            if (((XmlNamespace) namespaces.elementAt(i)).getPrefix().equals(prefix))
                namespaces.removeElementAt(i);
        }
        namespaces.addElement(new XmlNamespace(uri, prefix));
    }

    /** The xmlns attributes, each with a leading space. */
    public String getNamespaceAttributes() {
        // ensureNamespaces adds to the stored vector, so DAV: stays registered after this call.
        if (davEnabled)
            ensureNamespaces();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < namespaces.size(); i++) {
            XmlNamespace ns = (XmlNamespace) namespaces.elementAt(i);
            // An empty prefix yields a default namespace; prefix "D" with "DAV:" yields `
            // xmlns:D="DAV:"`.
            sb.append(ns.getPrefix().length() == 0 ? " xmlns" : " xmlns:" + ns.getPrefix());
            sb.append("=\"").append(ns.getUri()).append('"');
        }
        return sb.toString();
    }

    /** First byte of the next downloads (a Range header when above 0). */
    public void setStartByte(long start) {
        startByte = start;
    }

    /** 0 Basic with User/Password, 1 none. */
    public int getAuthScheme() {
        return authScheme;
    }

    public void setAuthScheme(int scheme) throws CalDavException {
        // Only 0 (Basic) and 1 (none) are accepted; exchange adds an Authorization header only for
        // 0.
        if (scheme < 0 || scheme > 1)
            throw new CalDavException(222, "Invalid value for AuthScheme.");
        authScheme = scheme;
    }

    public byte[] getTransferredData() {
        return transferredData;
    }

    public String getStatusLine() {
        return statusLine;
    }

    /** The response header lines as received, each ending in CRLF. */
    public String getResponseHeaderText() {
        return responseHeaderText;
    }

    /** Lets waiting threads run; the requests of this component are synchronous. */
    public void processEvents() {
        Thread.yield();
    }

    public void get(String url) throws CalDavException {
        // resetRequest clears earlier post data and content type, so a GET sends no body. Copying
        // headerBuffer replaces any value given to setOtherHeaders.
        resetRequest();
        setOtherHeaders(headerBuffer.toString());
        requestUrl = url;
        sendRequest(0);
    }

    public void delete(String url) throws CalDavException {
        resetRequest();
        setOtherHeaders(headerBuffer.toString());
        requestUrl = url;
        sendRequest(3);
    }

    /** Posts the data given to setPostData. */
    public void post(String url) throws CalDavException {
        // No resetRequest here, so the post data and content type set beforehand are what gets
        // sent.
        setOtherHeaders(headerBuffer.toString());
        requestUrl = url;
        sendRequest(2);
    }

    public void put(String url) throws CalDavException {
        setOtherHeaders(headerBuffer.toString());
        requestUrl = url;
        sendRequest(5);
    }

    /** Sends an XML body with any verb (MKCALENDAR, REPORT, PROPFIND...). */
    public void sendCustomRequest(String url, String method, String body) throws CalDavException {
        // Starts from a cleared request, so only this body, the XML content type and the buffered
        // headers are sent.
        resetRequest();
        setContentType("text/xml; charset=\"utf-8\"");
        setOtherHeaders(headerBuffer.toString());
        setPostData(TextUtil.encode(body));
        customMethod = method;
        requestUrl = url;
        try {
            // Code 2 only passes validation; the non-empty customMethod supplies the verb, and the
            // finally block clears it even when the request throws.
            sendRequest(2);
        } finally {
            customMethod = "";
        }
    }

    public void sendMethodRequest(int method) throws CalDavException {
        sendRequest(method);
    }

    /** Sends the request (0 GET, 1 HEAD, 2 POST, 3 DELETE, 4 OPTIONS, 5 PUT; a custom method wins). */
    public void sendRequest(int method) throws CalDavException {
        // With a custom method the code is ignored, so any number is accepted.
        if (customMethod.length() == 0 && (method < 0 || method >= METHODS.length))
            throw new CalDavException(222, "Invalid request method: " + method);
        String verb = customMethod.length() > 0 ? customMethod : METHODS[method];
        URI uri;
        try {
            uri = new URI(requestUrl);
        } catch (Exception e) {
            throw new CalDavException(602, "Invalid URL: " + requestUrl);
        }
        // A local copy lets a 303 drop the body without touching postData.
        byte[] body = postData;
        for (int hops = 0;; hops++) {
            int code = exchange(uri, verb, body);
            ContentLine location = ContentLineParser.find(responseHeaders, "Location");
            // The loop ends on any non-3xx status, on 304, or on a 3xx without Location; the last
            // case returns normally with no error.
            if (code < 300 || code >= 400 || code == 304 || location == null) {
                redirectClient = null;
                // Before the throw, the status line, headers and body of the failing response are
                // already stored and stay readable through the getters.
                if (code >= 400) {
                    fireError(code, statusLine);
                    throw new CalDavException(code, "HTTP error: " + statusLine);
                }
                return;
            }
            // The listener may set accept[0] to false; the call then returns normally with the 3xx
            // response left in the fields.
            boolean[] accept = { true };
            fireRedirect(location.getValue(), accept);
            redirectClient = null;
            if (!accept[0])
                return;
            if (hops >= MAX_REDIRECTS)
                throw new CalDavException(601, "Too many redirects.");
            uri = uri.resolve(location.getValue());
            // Only 303 switches to GET and drops the body; 301, 302, 307 and 308 repeat the same
            // verb and body.
            if (code == 303) {
                verb = "GET";
                body = new byte[0];
            }
        }
    }

    // One request and its response; returns the status code.
    private int exchange(URI uri, String verb, byte[] body) throws CalDavException {
        boolean tls = "https".equalsIgnoreCase(uri.getScheme());
        // Only http and https URLs with a host get through, e.g. a relative URL has no host and
        // fails with 602.
        if (!tls && !"http".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null)
            throw new CalDavException(602, "Invalid URL: " + uri);
        int port = uri.getPort() > 0 ? uri.getPort() : (tls ? 443 : 80);
        // An empty path becomes "/"; the raw, still-encoded path and query are sent as they are.
        String path = uri.getRawPath() == null || uri.getRawPath().length() == 0 ? "/" : uri.getRawPath();
        if (uri.getRawQuery() != null)
            path += "?" + uri.getRawQuery();
        // A body is sent when there is data or the verb may carry one, so POST, PUT or a custom
        // verb with no data still sends Content-Length: 0.
        boolean sendBody = body.length > 0 || !(verb.equals("GET") || verb.equals("HEAD") || verb.equals("DELETE") || verb.equals("OPTIONS"));
        StringBuffer h = new StringBuffer();
        h.append(verb).append(' ').append(path).append(" HTTP/1.1\r\n");
        // The port appears in Host only when the URL names one, even if it is the default port.
        h.append("Host: ").append(uri.getHost()).append(uri.getPort() > 0 ? ":" + port : "").append("\r\n");
        // Caller headers take precedence: a caller-supplied Authorization line suppresses the
        // generated Basic one, and the same holds for Content-Type.
        if (authScheme == 0 && user.length() > 0 && indexOfHeader(otherHeaders, "Authorization") < 0)
            h.append("Authorization: Basic ").append(Base64.getEncoder().encodeToString(TextUtil.encode(user + ":" + password))).append("\r\n");
        // An open-ended range, e.g. startByte 100 gives "bytes=100-".
        if (startByte > 0)
            h.append("Range: bytes=").append(startByte).append("-\r\n");
        if (sendBody && contentType.length() > 0 && indexOfHeader(otherHeaders, "Content-Type") < 0)
            h.append("Content-Type: ").append(contentType).append("\r\n");
        if (sendBody)
            h.append("Content-Length: ").append(body.length).append("\r\n");
        // The server closes after one response, which lets readBody read to end of stream when no
        // length is given, and the next exchange opens a new socket.
        h.append("Connection: close\r\n");
        h.append(otherHeaders);
        // A missing final CRLF is added so the blank line that ends the header block stays
        // separate.
        if (otherHeaders.length() > 0 && !otherHeaders.endsWith("\r\n"))
            h.append("\r\n");
        h.append("\r\n");
        requestHeader = TextUtil.toBytes(h.toString());
        requestBody = new ByteStringBuilder();
        if (sendBody)
            requestBody.append(body);

        // The previous response is cleared first, so a failed connection leaves empty response
        // fields.
        responseHeaders = new Vector();
        statusLine = "";
        responseHeaderText = "";
        transferredData = new byte[0];
        Socket socket = null;
        try {
            socket = tls ? SSLSocketFactory.getDefault().createSocket() : new Socket();
            if (tls) {
                // Setting endpoint identification to HTTPS makes the TLS handshake check the
                // certificate host name against the URL host.
                SSLParameters params = ((SSLSocket) socket).getSSLParameters();
                params.setEndpointIdentificationAlgorithm("HTTPS");
                ((SSLSocket) socket).setSSLParameters(params);
            }
            socket.connect(new InetSocketAddress(uri.getHost(), port), timeout * 1000);
            socket.setSoTimeout(timeout * 1000);
            fireConnectionStatus("Connected", 0, uri.getHost() + ":" + port, "");
            fireConnected(0, "OK");
            OutputStream out = socket.getOutputStream();
            out.write(requestHeader);
            if (sendBody) {
                // The request is written in one piece, so it produces one start, one transfer and
                // one end event.
                transferStats[1].total = body.length;
                fireStartTransfer(1);
                out.write(body);
                fireTransfer(1, body.length, body);
                fireEndTransfer(1);
            }
            out.flush();
            InputStream in = socket.getInputStream();
            int code = readStatus(in);
            readHeaders(in, code);
            // HEAD, 204, 304 and 1xx responses have no body by HTTP rules, so reading one would
            // block until the timeout.
            boolean noBody = verb.equals("HEAD") || code == 204 || code == 304 || code < 200;
            if (!noBody)
                transferredData = readBody(in);
            // The log gets the request header and the response status plus headers; bodies are not
            // logged.
            fireLog(1, h.toString(), statusLine + "\r\n" + responseHeaderText);
            return code;
        } catch (IOException e) {
            fireError(600, CalDavException.describe(e));
            throw new CalDavException(600, "Connection error: " + CalDavException.describe(e));
        } finally {
            // Runs only when a socket was created, so a disconnect event always follows a socket
            // that was opened, even after a failure.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                }
                fireDisconnected(0, "OK");
            }
        }
    }

    private int readStatus(InputStream in) throws IOException, CalDavException {
        statusLine = readLine(in);
        // Splits into at most three parts, e.g. "HTTP/1.1 404 Not Found" gives version, "404" and
        // "Not Found"; the reason phrase may be absent.
        String[] parts = statusLine.split(" ", 3);
        if (parts.length < 2 || !parts[0].startsWith("HTTP/"))
            throw new CalDavException(603, "Invalid HTTP status line: " + statusLine);
        int code;
        try {
            code = Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
            throw new CalDavException(603, "Invalid HTTP status line: " + statusLine);
        }
        if (code >= 300 && code < 400 && code != 304)
            redirectClient = statusLine;
        fireStatus(parts[0], code, parts.length > 2 ? parts[2] : "");
        return code;
    }

    private void readHeaders(InputStream in, int code) throws IOException {
        StringBuffer raw = new StringBuffer();
        String line;
        // An empty line ends the headers. Lines without a colon, or starting with one, stay in the
        // raw text but are not parsed.
        while ((line = readLine(in)).length() > 0) {
            raw.append(line).append("\r\n");
            int colon = line.indexOf(':');
            if (colon <= 0)
                continue;
            String name = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();
            responseHeaders.addElement(new ContentLine(name, value));
            fireHeader(name, value);
            if (name.equalsIgnoreCase("Set-Cookie"))
                fireCookie(value);
        }
        responseHeaderText = raw.toString();
    }

    private void fireCookie(String value) {
        // The first parameter is the cookie's own name and value; Expires, Domain and Path are
        // looked up among the rest.
        Vector params = HeaderParameter.parse(value);
        if (params.isEmpty())
            return;
        HeaderParameter first = (HeaderParameter) params.elementAt(0);
        // Lower-casing first lets the pattern find Secure as an attribute in any case, e.g. "id=1;
        // Path=/; Secure" gives true.
        boolean secure = value.toLowerCase().matches(".*;\\s*secure\\s*(;.*)?");
        fireSetCookie(first.getName(), first.getValue(), HeaderParameter.getValueByName(params, "Expires"),
            HeaderParameter.getValueByName(params, "Domain"), HeaderParameter.getValueByName(params, "Path"), secure);
    }

    // Reads a body framed by chunked encoding, Content-Length, or the end of the connection.
    private byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ContentLine te = ContentLineParser.find(responseHeaders, "Transfer-Encoding");
        ContentLine cl = ContentLineParser.find(responseHeaders, "Content-Length");
        // No Content-Length gives -1, so copy reads to end of stream. A non-numeric value throws
        // NumberFormatException, which is not turned into error 600.
        transferStats[0].total = cl == null ? -1 : Long.parseLong(cl.getValue().trim());
        fireStartTransfer(0);
        // Chunked framing is checked first and wins over Content-Length.
        if (te != null && te.getValue().toLowerCase().indexOf("chunked") >= 0) {
            while (true) {
                String size = readLine(in);
                int semi = size.indexOf(';');
                // Chunk sizes are hexadecimal with any extension after ';' dropped, e.g. "1a;x=y"
                // gives 26; size 0 ends the body.
                long n = Long.parseLong((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
                if (n == 0)
                    break;
                copy(in, body, n);
                // Consumes the CRLF that follows each chunk's data.
                readLine(in);
            }
            // Skips trailer header lines up to the blank line that ends the message.
            while (readLine(in).length() > 0) {
            }
        } else {
            copy(in, body, transferStats[0].total);
        }
        fireEndTransfer(0);
        return body.toByteArray();
    }

    // Copies n bytes (all until the end when n < 0), reporting each chunk.
    private void copy(InputStream in, ByteArrayOutputStream body, long n) throws IOException {
        byte[] buf = new byte[8192];
        while (n != 0) {
            // Reads no more than what remains of a known length, so bytes after the body are never
            // consumed.
            int r = in.read(buf, 0, n < 0 ? buf.length : (int) Math.min(buf.length, n));
            // End of stream is normal when reading to close (n < 0), but an error while a known
            // length is still owed.
            if (r < 0) {
                if (n > 0)
                    throw new IOException("Connection closed before the end of the response body.");
                return;
            }
            body.write(buf, 0, r);
            if (n > 0)
                n -= r;
            // The buffer is reused by the next read, so each event gets its own copy.
            byte[] chunk = new byte[r];
            System.arraycopy(buf, 0, chunk, 0, r);
            // Passes the running total received so far, not the chunk size.
            fireTransfer(0, body.size(), chunk);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        // Bytes decode as ISO-8859-1, one character per byte, and a trailing CR is removed, so
        // both CRLF and bare LF lines work.
        while ((c = in.read()) >= 0 && c != '\n')
            line.write(c);
        // End of stream before any byte is an error; end of stream after a partial line returns
        // that partial line.
        if (c < 0 && line.size() == 0)
            throw new IOException("Connection closed by the server.");
        String s = new String(line.toByteArray(), java.nio.charset.StandardCharsets.ISO_8859_1);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private static int indexOfHeader(String headers, String name) {
        // Prefixing CRLF lets the first line match too and keeps a name from matching inside
        // another name, e.g. "X-Authorization:" does not match "Authorization"; callers use only
        // the sign.
        return ("\r\n" + headers.toLowerCase()).indexOf("\r\n" + name.toLowerCase() + ":");
    }
}
