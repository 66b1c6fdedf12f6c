package NormeRio;

import java.io.IOException;

/**
 * An OK packet; more sets the more-results flag when further results of the same packet follow.
 */
class OkResponse extends Result {
    private final OkInfo info;
    private final boolean more;

    OkResponse(Session session, OkInfo info, boolean more) {
        this.info = info;
        this.more = more;
    }

    @Override
    void write(Session session) throws IOException {
        session.writePacket(new PacketBuffer().int1(0).lenInt(info.affectedRows).lenInt(info.insertId)
                .int2(Session.statusFlags(more)).int2(info.warnings).text(info.info));
    }
}
