package NormeRio;

import java.nio.charset.StandardCharsets;

/**
 * One client command: the command byte and its argument.
 */
class CommandPacket {
    static final int COM_QUIT = 1;
    static final int COM_INIT_DB = 2;
    static final int COM_QUERY = 3;
    static final int COM_FIELD_LIST = 4;
    static final int COM_PING = 14;
    private static final String[] NAMES = {"Sleep", "Quit", "Init DB", "Query", "Field List", "Create DB",
        "Drop DB", "Refresh", "Shutdown", "Statistics", "Processlist", "Connect", "Kill", "Debug", "Ping"};

    private final byte[] payload;

    CommandPacket(byte[] payload) {
        this.payload = payload;
    }

    int getCommand() {
        return payload.length == 0 ? -1 : payload[0] & 0xff;
    }

    /** The argument after the command byte as text: the SQL of COM_QUERY, the name of COM_INIT_DB. */
    public String getSql() {
        return payload.length < 2 ? "" : new String(payload, 1, payload.length - 1, StandardCharsets.UTF_8);
    }

    public static String getCommandName(int command) {
        return command >= 0 && command < NAMES.length ? NAMES[command] : "Command " + command;
    }
}
