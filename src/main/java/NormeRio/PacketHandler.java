/*
 * Callback interface for emitting log entries in several shapes (levelled, coded, key/value, text,
 * ten-field records, endpoint and binary dumps) and for passing flag, level, session and handshake
 * settings. It fixes only the signatures; it imposes no call order and no threading rules.
 */
package NormeRio;

public interface PacketHandler {
    void logEntry(int level, String message);

    void logNamedEntry(String name, int level, String message);

    void logWarning(int code, String message);

    void logCode(int code);

    void logDetail(int code, String detail);

    void logPair(String key, String value);

    void logCoded(int code, String message, String source);

    void logText(String text, String source);

    void logRecord(int code, String value1, String value2, String value3, String value4, String value5, String value6,
            String value7, String value8, String value9);

    void setFlags(String name, boolean[] flags);

    void configureSession(String value1, String value2, String value3, String value4, String value5, boolean enabled);

    void handshake(byte[] data, String value1, String value2, String value3, boolean[] flags);

    void logMessage(String message);

    void setLevel(int level);

    void logEndpoint(String host, int port, String message);

    void logBinary(int code, long position, int length, byte[] data);
}
