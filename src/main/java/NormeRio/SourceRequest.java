package NormeRio;

/** The request that started another request: its connection, context and target. */
public class SourceRequest {
    Object connection;
    Object context;
    String target;
}
