/*
 * Builds java.sql.SQLException values for driver code.
 */
package NormeRio;

import java.sql.SQLException;

/** The SQLExceptions of the JDBC-side classes. */
public class SqlErrors {
    public static SQLException create(String message) {
        return new SQLException(message);
    }

    public static SQLException wrap(Exception e) {
        // An SQLException passes through as it is; anything else is wrapped with its description,
        // keeping the original as the cause.
        return e instanceof SQLException ? (SQLException) e : new SQLException(CalDavException.describe(e), e);
    }
}
