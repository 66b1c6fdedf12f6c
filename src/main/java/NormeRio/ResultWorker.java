package NormeRio;

import java.sql.Types;

/** Maps the raw rows of a call to result columns, converting text to each column's type. */
abstract class ResultWorker {
    public abstract ColumnInfo[] getColumns();

    /** The row's field that fills a result column. */
    protected abstract String sourceName(int column);

    public Object getValue(DataRow row, int column, boolean ignoreTypeErrors) throws Exception {
        String text = row.get(sourceName(column));
        try {
            return convert(text, getColumns()[column].getType());
        } catch (IllegalArgumentException e) {
            if (ignoreTypeErrors) {
                return null;
            }
            throw new ProviderException(Messages.format("The value [{0}] of column [{1}] is not of its type.", text, getColumns()[column].getName()), e);
        }
    }

    /** Text to a value of the type; dates and times stay text as yyyy-MM-dd[ HH:mm:ss]. */
    static Object convert(String text, int type) {
        if (text == null || text.length() == 0 && type != Types.VARCHAR) {
            return null;
        }
        switch (type) {
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
                return Integer.valueOf(text.trim());
            case Types.BIGINT:
                return Long.valueOf(text.trim());
            case Types.DOUBLE:
            case Types.FLOAT:
            case Types.REAL:
                return Double.valueOf(text.trim());
            case Types.DECIMAL:
            case Types.NUMERIC:
                return new java.math.BigDecimal(text.trim());
            case Types.BOOLEAN:
            case Types.BIT:
                return Boolean.valueOf(ZendeskUtils.parseBoolean(text, false));
            case Types.TIMESTAMP:
            case Types.DATE:
                return text.replace('T', ' ').replaceAll("(Z|[+-]\\d\\d:?\\d\\d)$", "");
            default:
                return text;
        }
    }
}
