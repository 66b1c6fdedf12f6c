package NormeRio;

/** The statement a provider makes for a request when its parent makes none. */
class DefaultStatement extends ProviderStatement {
    DefaultStatement(ConnectionProperties properties, QueryRequest request) {
        super(request, null);
    }
}
