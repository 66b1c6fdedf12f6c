package NormeRio;

/**
 * Makes the listener of a statement's cursor for a call context.
 */
interface CursorHolder {
    Listener create(FunctionCall context) throws Exception;
}
