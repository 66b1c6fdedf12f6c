package NormeRio;

/** Turns the SQL of a driver call into an executable statement (commandType 1 query, 4 call). */
interface StatementCreator {
    QueryStatement createStatement(ConnectionHandle connectionHandle, int commandType, String sql) throws Exception;
}
