package NormeRio;

/** A request that can be run on behalf of a source request. */
public interface RequestHandler {
    void execute(SourceRequest source) throws RequestException;

    String getName();
}
