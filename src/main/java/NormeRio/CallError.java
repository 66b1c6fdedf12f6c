package NormeRio;

/** An error a call reported. */
class CallError extends Exception {
    CallError(Exception cause) {
        super(ZendeskUtils.getErrorMessage(cause), cause);
    }
}
