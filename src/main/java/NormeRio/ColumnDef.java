/*
 * Describes one result column and maps its java.sql.Types code to the matching MySQL column type
 * code. isNumeric builds on that mapping, so both follow the same switch.
 */
package NormeRio;

import java.sql.Types;

/**
 * One result column on the wire: name, heading, java.sql.Types code and display length.
 */
class ColumnDef {
    final String name;
    final String label;
    final int sqlType;
    final int length;

    ColumnDef(String name, String label, int sqlType, int length) {
        this.name = name;
        this.label = label;
        this.sqlType = sqlType;
        this.length = length;
    }

    /** The MySQL column type code for the JDBC type. */
    int mysqlType() {
        // Every type not listed falls to 253, so VARCHAR, CHAR and unknown codes all share it.
        switch (sqlType) {
            case Types.BIT:
            case Types.BOOLEAN:
            case Types.TINYINT:
                return 1;
            case Types.SMALLINT:
                return 2;
            case Types.INTEGER:
                return 3;
            case Types.BIGINT:
                return 8;
            case Types.REAL:
                return 4;
            case Types.FLOAT:
            case Types.DOUBLE:
                return 5;
            case Types.NUMERIC:
            case Types.DECIMAL:
                return 246;
            case Types.DATE:
                return 10;
            case Types.TIME:
                return 11;
            case Types.TIMESTAMP:
                return 12;
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                return 252;
            default:
                return 253;
        }
    }

    boolean isNumeric() {
        int t = mysqlType();
        // The codes mysqlType can return up to 8 are 1, 2, 3, 4, 5 and 8, all integer or floating
        // types, and 246 adds decimals; dates, from 10 up, count as non-numeric.
        return t <= 8 || t == 246;
    }
}
