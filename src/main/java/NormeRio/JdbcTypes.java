package NormeRio;

import java.sql.JDBCType;

/** JDBC type names of java.sql.Types codes. */
public class JdbcTypes {
    /** Throws IllegalArgumentException for a code that is no JDBC type. */
    public static String getTypeName(int type) {
        return JDBCType.valueOf(type).getName();
    }
}
