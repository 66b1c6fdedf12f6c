/*
 * Sends an error packet: header byte 0xff, the error code in two bytes, then '#' with the SQL
 * state, then the message text. isError reports true for this result.
 */
package NormeRio;

import java.io.IOException;

/**
 * An ERR packet.
 */
class ErrorResponse extends Result {
    private final SqlError error;

    ErrorResponse(Session session, SqlError error) {
        this.error = error;
    }

    @Override
    void write(Session session) throws IOException {
        session.writePacket(new PacketBuffer().int1(0xff).int2(error.code).text("#" + error.state).text(error.message));
    }

    @Override
    boolean isError() {
        return true;
    }
}
