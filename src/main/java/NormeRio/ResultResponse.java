/*
 * Streams one query result to a client in the MySQL text protocol order. It sends the column
 * count, the column definitions and an EOF, then one packet per row, then a closing EOF whose
 * status flags report whether more results follow. If reading rows fails after the header is sent,
 * an error packet ends the stream in place of that EOF. The static helpers that write column
 * definitions and EOF packets, and that turn values into protocol text, are package-visible for
 * other writers to use.
 */
package NormeRio;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;

/**
 * A text result set: column count, column definitions, EOF, rows, EOF.
 */
class ResultResponse extends Result {
    private final Logger logger;
    private final QueryResult result;
    /**
     * Passed to the final EOF's status flags to say whether another result set follows this one.
     */
    private final boolean more;

    ResultResponse(Logger logger, Session session, QueryResult result, boolean more) {
        this.logger = logger;
        this.result = result;
        this.more = more;
    }

    @Override
    void write(Session session) throws IOException {
        ColumnDef[] columns = result.columns;
        int rows = 0;
        try {
            // The count, the definitions and the first EOF must all go out before any row, because
            // the client reads rows only after that header.
            session.writePacket(new PacketBuffer().lenInt(columns.length));
            for (ColumnDef c : columns) {
                writeColumn(session, result.database, "", c, false);
            }
            writeEof(session, false);
            while (result.next()) {
                PacketBuffer p = new PacketBuffer();
                for (int i = 0; i < columns.length; i++) {
                    // Every row packet holds one length-encoded string per column, with toText
                    // turning each value into text and keeping null as NULL.
                    p.lenString(toText(result.getValue(i)));
                }
                session.writePacket(p);
                rows++;
            }
            // The cursor is closed only on success; on the error path the method returns without
            // closing it.
            result.close();
        } catch (IOException e) {
            // A write failure is rethrown untouched, since an error packet could not reach the
            // client either.
            throw e;
        } catch (Exception e) {
            // The header is out, so the error ends the result in place of the final EOF.
            logger.log(0, session.getThreadId(), "Result failed: " + e);
            new ErrorResponse(session, SqlError.GENERAL.create(ZendeskUtils.toText(e))).write(session);
            return;
        }
        writeEof(session, more);
        logger.log(2, session.getThreadId(), rows + " row(s)");
    }

    /** One column definition; a field list (COM_FIELD_LIST) adds the default value, NULL here. */
    static void writeColumn(Session session, String database, String table, ColumnDef c, boolean fieldList)
            throws IOException {
        // The fields go in this order: catalog "def", database, table twice, label, name, the
        // fixed-length marker 0x0c, a character set of 63 for numeric columns and 33 otherwise,
        // length, type, flags, decimals, and a two-byte filler.
        PacketBuffer p = new PacketBuffer().lenString("def").lenString(database).lenString(table).lenString(table)
                .lenString(c.label).lenString(c.name).int1(0x0c).int2(c.isNumeric() ? 63 : 33).int4(c.length)
                .int1(c.mysqlType()).int2(c.isNumeric() ? 0x80 : 0).int1(c.isNumeric() ? 0 : 0x1f).int2(0);
        // A field list reply carries one more length-encoded field, the default value, which is
        // written as NULL.
        session.writePacket(fieldList ? p.lenString(null) : p);
    }

    static void writeEof(Session session, boolean more) throws IOException {
        // An EOF is a 0xfe header, a warning count of 0, and the session's status flags for the
        // given more value.
        session.writePacket(new PacketBuffer().int1(0xfe).int2(0).int2(Session.statusFlags(more)));
    }

    /** The text form of a value; null stays NULL. */
    static String toText(Object value) {
        if (value == null) {
            return null;
        } else if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? "1" : "0";
        } else if (value instanceof BigDecimal) {
            // toPlainString keeps exponents out of the text, so a BigDecimal of 1E+3 is sent as
            // "1000".
            return ((BigDecimal) value).toPlainString();
        } else if (value instanceof java.util.Date && !(value instanceof java.sql.Date) && !(value instanceof java.sql.Time)) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value);
        }
        return value.toString();
    }
}
