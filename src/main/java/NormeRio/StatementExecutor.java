package NormeRio;

/** A statement that runs on the driver itself instead of the provider. */
abstract class StatementExecutor extends QueryStatement {
    @Override
    protected abstract QueryResult execute() throws Exception;
}
