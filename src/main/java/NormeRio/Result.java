package NormeRio;

import java.io.IOException;

/**
 * What a command handler returns; written to the client as one or more packets.
 */
abstract class Result {

    abstract void write(Session session) throws IOException;

    boolean isError() {
        return false;
    }
}
