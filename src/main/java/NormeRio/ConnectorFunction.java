package NormeRio;

/** An operation run with one context. */
public interface ConnectorFunction {
    void execute(ExecutionContext context) throws OperationException;

    String initStatement();
}
