/*
 * Callbacks a ControlChannel client raises on its owner. onData carries each chunk read, onStatus
 * carries errors, and onDisconnected marks the end of reading.
 */
package NormeRio;

/**
 * Events of a ControlChannel client to its owner.
 */
interface ControlListener {
    void onEvent(int event, String param);

    void onCommand(String instanceId, int channel, String cmd);

    void onData(byte[] data, boolean first);

    void onReset(int reset, String privateKey);

    void onStatus(int code, String value);

    void onDisconnected();

    void onTransaction(String transactionId);

    void onServerKey(byte[] serverKey, String host, String user, String password, boolean[] flags);
}
