package NormeRio;

/** The operation context under the name the certificate handler uses. */
public class OperationParams extends ExecutionContext {
}
