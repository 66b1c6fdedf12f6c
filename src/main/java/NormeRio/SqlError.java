/*
 * Error triples of code, SQLSTATE and message, with shared constants for the cases the server
 * reports. create derives a variant with new text and leaves the constant itself unchanged.
 */
package NormeRio;

/**
 * A MySQL error: code, SQLSTATE and message.
 */
class SqlError {
    /**
     * ACCESS_DENIED and LOGIN_DENIED share their text but differ in code and SQLSTATE, so clients
     * tell them apart by code.
     */
    static final SqlError ACCESS_DENIED = new SqlError(1044, "42000", "Access denied");
    static final SqlError LOGIN_DENIED = new SqlError(1045, "28000", "Access denied");
    static final SqlError UNKNOWN_COMMAND = new SqlError(1047, "08S01", "Unknown command");
    static final SqlError UNKNOWN_DATABASE = new SqlError(1049, "42000", "Unknown database");
    static final SqlError EMPTY_QUERY = new SqlError(1065, "42000", "Query was empty");
    static final SqlError GENERAL = new SqlError(1105, "HY000", "Unknown error");
    static final SqlError NOT_SUPPORTED = new SqlError(1235, "42000", "Not supported");

    final int code;
    final String state;
    final String message;

    SqlError(int code, String state, String message) {
        this.code = code;
        this.state = state;
        this.message = message;
    }

    /** The same code and state with another message. */
    SqlError create(String text) {
        return new SqlError(code, state, text);
    }
}
