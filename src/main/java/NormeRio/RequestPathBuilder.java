/*
 * Prepares request parameters before a call. URL and credential values the caller left empty are
 * copied from the connection. The URL is then required, and its trailing slashes are removed.
 */
package NormeRio;

/** Fills url, baseUrl (no trailing '/') and missing credentials from the connection. */
public class RequestPathBuilder {
    private static final String[] COPIED = { "URL", "User", "Password", "ApiToken", "AuthScheme", "OAuthAccessToken" };

    public void init(ExecutionContext context, ConnectionHandle connection, DataRecord params) throws ConnectorException {
        for (String name : COPIED) {
            // A value already in params wins, and a null connection property never overwrites
            // anything.
            if (ZendeskUtils.isEmpty(params.get(name)) && connection.getProperty(name) != null) {
                params.put(name, connection.getProperty(name));
            }
        }
        String url = params.get("URL");
        if (ZendeskUtils.isEmpty(url)) {
            throw new ConnectorException("Missing Property", "The connection property '{0}' is required.", "URL");
        }
        // Strips every trailing slash, so "a/b//" becomes "a/b".
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        params.put("url", url);
        params.put("baseUrl", url);
    }
}
