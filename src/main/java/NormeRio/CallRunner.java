package NormeRio;

import java.util.ArrayList;
import java.util.List;

/** Runs a call to its end through its reader, keeping the errors instead of throwing them. */
class CallRunner {
    private final RowReader reader;
    private final List<CallError> errors = new ArrayList<CallError>();

    CallRunner(ConnectionProperties properties, RowReader reader) {
        this.reader = reader;
    }

    public void run() {
        try {
            reader.getRows();
        } catch (Exception e) {
            errors.add(new CallError(e));
        }
    }

    public List<CallError> getErrors() {
        return errors;
    }
}
