/*
 * Callbacks for a CalDavClient: free/busy and event results, transfer progress with its start and
 * end, HTTP status, headers, cookies and redirects, connection and disconnection, errors and log
 * lines. Every method returns void.
 */
package NormeRio;

/**
 * Receives the events of a CalDavClient.
 */
public interface CalDavListener {
    void onFreeBusy(String fbType, String value);
    void onEventDetails(String url, String status, String etag, String data);
    void onError(int code, String description);
    void onTransfer(int direction, long bytes, int percentDone, byte[] text);
    void onConnectionStatus(String event, int code, String description);
    void onConnected(int code, String description);
    void onHeader(String field, String value);
    void onRedirect(String location, boolean[] accept);
    void onStatus(String httpVersion, int code, String description);
    void onStartTransfer(int direction);
    void onEndTransfer(int direction);
    void onSetCookie(String name, String value, String expires, String domain, String path, boolean secure);
    void onDisconnected(int code, String description);
    void onLog(int status, String outputData, String inputData);
}
