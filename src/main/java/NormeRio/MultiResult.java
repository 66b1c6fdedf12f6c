package NormeRio;

import java.io.IOException;

/**
 * The results of the statements of one packet, written in order; an error ends the sequence.
 */
class MultiResult extends Result {
    private final Result[] results;

    MultiResult(Result[] results) {
        this.results = results;
    }

    @Override
    void write(Session session) throws IOException {
        if (results.length == 0) {
            new ErrorResponse(session, SqlError.EMPTY_QUERY).write(session);
            return;
        }
        for (Result result : results) {
            result.write(session);
            if (result.isError()) {
                return;
            }
        }
    }

    @Override
    boolean isError() {
        return results.length == 0 || results[results.length - 1].isError();
    }
}
