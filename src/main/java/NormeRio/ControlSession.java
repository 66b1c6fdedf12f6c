/*
 * Carries a session's data over a ControlChannel and reassembles what comes back. writeBytes
 * prefixes each payload with its 4-byte length and opens the channel from the session's address
 * and port on first use; if the session's instance or channel differ from the connection's, it
 * sends a false control flag, switches, and sends a true one before the data. Incoming data is
 * buffered per instance and channel and passed to the session one complete frame at a time. Status
 * callbacks reach the listener only if a ControlListener was supplied; the other callbacks do
 * nothing.
 */
package NormeRio;

import java.util.Hashtable;

class ControlSession implements ControlListener {
    private ChannelSession session = null;
    private ControlListener listener = null;
    private ControlChannel connection = null;
    private Hashtable buffers = new Hashtable();
    private boolean active = false;

    public ControlSession(
            final Object listener,
            final Object connection,
            final ChannelSession session) {
        this.session = session;

        if(listener instanceof ControlListener) {
            this.listener = (ControlListener)listener;
        }

        this.connection = new ControlChannel(this, connection);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(final boolean active) {
        // Activating twice throws with code 104; each change clears the per-channel buffers, and
        // deactivating also sends a false control flag.
        if(isActive() && active) {
            throw new CalDavException(104, "Control is already Active.");
        }

        this.active = active;
        buffers = new Hashtable();

        if(!active) {
            sendControlFlag(false);
        }
    }

    public void writeBytes(final byte[] data, int length) throws CalDavException {
        // A null or zero-length payload sends nothing, not even an empty frame.
        if(data == null || length == 0) {
            return;
        }

        byte[] tmp = ByteHelper.intToBytes(length);
        tmp = ByteHelper.concat(tmp, data);
        // The count sent includes the 4-byte prefix: 10 payload bytes go out as 14.
        length = length + 4;

        final String instanceId = session.getInstanceId();
        final int channel = session.getChannel();
        connection.setTimeout(0);

        if(connection.isConnected()) {
            if(!connection.getInstanceId().equals(instanceId) || connection.getChannel() != channel) {
                sendControlFlag(false);
                connection.setInstanceId(instanceId);
                connection.setChannel(channel);
                sendControlFlag(true);
            }
        } else {
            connection.setAddress(session.getAddress());
            connection.setPort(session.getPort());

            connection.setInstanceId(instanceId);
            connection.setChannel(channel);

            sendControlFlag(true);
        }

        connection.send(tmp, 0, length);
    }

    public void flush() {
        connection.flush();
    }

    public void onError(final Exception error) {
        connection.reportError(error);
    }

    public void closeConnection() {
        connection.close();
    }

    /**
     * Control message: byte 0x3c, the active flag and the session key, with no length prefix.
     */
    private void sendControlFlag(final boolean active) {
        connection.write(0x3c);
        connection.writeBoolean(active);
        connection.write(session.getSessionKey());
    }

    private void bufferChunk(final byte[] data, final String instanceId, final int channel) {
        // Keys join instance and channel with a colon, e.g. "a:2", so each channel's frames are
        // reassembled separately.
        final String id = instanceId + ":" + channel;

        ByteBuffer chunk = null;

        if(!buffers.containsKey(id)) {
            chunk = new ByteBuffer();
            MapUtil.put(buffers, id, chunk);
        } else {
            chunk = (ByteBuffer)MapUtil.get(buffers, id);
        }

        chunk.append(data);

        int length;
        // A frame is delivered only once its 4-byte prefix and whole payload are buffered; a
        // prefix of 5 needs 9 bytes, so with 7 it waits and with 9 it delivers 5 bytes and removes
        // all 9.
        while(chunk.size() >= 4 && chunk.size() >= (length = ByteHelper.toInt(chunk.getBytes(), 0, 4)) + 4) {
            session.onMessage(java.util.Arrays.copyOf(chunk.getBytesFrom(4), length), instanceId, channel);
            chunk.remove(0, length + 4);
        }
    }

    @Override
    public void onEvent(final int event, final String param) {
    }

    @Override
    public void onCommand(
            final String instanceId, final int channel, final String cmd) {
    }

    @Override
    public void onData(final byte[] data, final boolean first) {
        // Data is attributed to the instance and channel the connection is currently set to.
        bufferChunk(data, connection.getInstanceId(), connection.getChannel());
    }

    @Override
    public void onReset(final int reset, final String privateKey) {
    }

    @Override
    public void onStatus(final int code, final String value) {
        forwardStatus(code, value);
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onTransaction(final String transactionId) {
    }

    @Override
    public void onServerKey(
            final byte[] serverKey,
            final String host,
            final String user,
            final String password,
            final boolean[] flags) {
    }

    public void forwardStatus(final int code, final String value) {
        if(listener != null) {
            listener.onStatus(code, value);
        }
    }
}
