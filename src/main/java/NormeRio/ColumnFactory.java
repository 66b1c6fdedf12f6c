package NormeRio;

/** Makes columns from metadata fields. */
class ColumnFactory {
    public static String getTypeName(int type) {
        return SqlTypes.getTypeName(type);
    }

    /** typeCode is the java.sql.Types number as text, e.g. "12"; an unknown code gives VARCHAR. */
    public static ColumnInfo create(String catalog, String schema, String table, String column, String typeCode, int ordinal, String typeName,
        boolean readOnly, boolean nullable, Object defaultValue, String a, String b, String c, boolean key, Object d, boolean custom) {
        ColumnInfo info = new ColumnInfo(schema, table, column, ZendeskUtils.parseInt(typeCode, java.sql.Types.VARCHAR), 255, 0, nullable);
        info.setReadOnly(readOnly);
        info.setCustom(key);
        return info;
    }
}
