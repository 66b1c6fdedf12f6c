package NormeRio;

/** A procedure call (command type 4), or a text with no statement, which does nothing. */
class EmptyStatement extends QueryStatement {
    @Override
    protected QueryResult execute() throws Exception {
        if (commandType == 4) {
            return super.execute();
        }
        return new ResultFactory(session, null).withUpdateCount(0).build();
    }
}
