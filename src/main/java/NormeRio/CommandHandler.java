/*
 * Answers the non-query protocol commands using the session and logger held by the base. QUIT
 * closes the session, PING and a valid INIT DB answer OK, and FIELD LIST answers with column
 * definitions of a table in the current database. Every other command is logged and refused with
 * an error.
 */
package NormeRio;

import java.io.IOException;

/**
 * Answers the commands other than COM_QUERY: ping, quit, init db; any other command is refused.
 */
class CommandHandler extends CommandHandlerBase {

    CommandHandler() {
        // The base fields start null, so session and logger must be assigned before execute is
        // called.
        super(null, null);
    }

    @Override
    public Result execute(CommandPacket command) throws Exception {
        switch (command.getCommand()) {
            case CommandPacket.COM_QUIT:
                // No Result is returned, so nothing is written back after the session closes.
                session.close();
                return null;
            case CommandPacket.COM_PING:
                return new OkResponse(session, defaultOk, false);
            case CommandPacket.COM_INIT_DB:
                String name = command.getSql();
                // An unknown name leaves the current database unchanged and is logged at level 0,
                // while unknown commands use level 1.
                if (!session.hasDatabase(name)) {
                    String text = Messages.format("Unknown database '{0}'", name);
                    logger.log(0, session.getThreadId(), text);
                    return new ErrorResponse(session, SqlError.UNKNOWN_DATABASE.create(text));
                }
                session.getState().database = session.getServer().catalog.get(name);
                return new OkResponse(session, defaultOk, false);
            case CommandPacket.COM_FIELD_LIST:
                return fieldList(command.getSql());
            default:
                String text = "Unknown command: " + CommandPacket.getCommandName(command.getCommand());
                logger.log(1, session.getThreadId(), text);
                return new ErrorResponse(session, SqlError.UNKNOWN_COMMAND.create(text));
        }
    }

    /** The columns of a table of the current database (the client's name completion). */
    private Result fieldList(String argument) throws Exception {
        // The argument is the table name ended by a NUL character; anything after the NUL is
        // dropped, e.g. "t\0abc" gives "t".
        final String table = argument.indexOf(0) >= 0 ? argument.substring(0, argument.indexOf(0)) : argument;
        final String schema = session.getDefaultDatabase();
        if (schema == null) {
            // Error 1046, SQLSTATE 3D000, matches the MySQL answer when no database is selected.
            return new ErrorResponse(session, new SqlError(1046, "3D000", "No database selected"));
        }
        final ColumnInfo[] infos = getProvider(schema).getColumns(schema, table, null);
        return new Result() {
            @Override
            void write(Session session) throws IOException {
                for (ColumnInfo info : infos) {
                    // The column name is sent as both name and original name, with a fixed length
                    // of 255 whatever the type.
                    ColumnDef c = new ColumnDef(info.getName(), info.getName(), info.getType(), 255);
                    ResultResponse.writeColumn(session, schema, table, c, true);
                }
                ResultResponse.writeEof(session, false);
            }
        };
    }
}
