package NormeRio;

/**
 * One endpoint of a ControlSession: where its messages go (address, port, instance and channel, session key),
 * and the sink of the messages that arrive.
 */
abstract class ChannelSession {
    protected String instanceId;
    protected int channel;
    protected String address;
    protected int port;
    protected String sessionKey;

    ChannelSession(String address, int port, String instanceId, int channel, String sessionKey) {
        this.address = address;
        this.port = port;
        this.instanceId = instanceId;
        this.channel = channel;
        this.sessionKey = sessionKey;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public int getChannel() {
        return channel;
    }

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    /** One whole message received on instanceId:channel. */
    public abstract void onMessage(byte[] message, String instanceId, int channel);
}
