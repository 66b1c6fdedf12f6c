/*
 * A SQL dialect whose type names are fixed strings, which reports 255 as its maximum length and
 * quotes identifiers in double quotes. quote uses the first and last characters of getQuoteFormat
 * as delimiters when escaping the identifier, then formats the result into that same pattern.
 */
package NormeRio;

class SqlTypeMapper extends SqlDialect {

    private SqlType cachedType;

    public SqlTypeMapper ( String id ) {
        setId( id );
    }

    @Override
    public boolean isQuotable() {
        return true;
    }

    @Override
    public boolean isBinary() {
        return false;
    }

    @Override
    public boolean hasDefaultSize () {
        return true;
    }

    @Override
    public String getQuoteFormat() {
        return "\"%s\"";
    }

    @Override
    public String quote( String identifier ){
        String startEnd = this.getQuoteFormat();
        // Both delimiters come from the format, so a subclass that overrides getQuoteFormat
        // changes the escape characters and the wrapping together. Here both are a double quote.
        String escaped = QuoteEscaper.escape( identifier, "" + startEnd.charAt( 0 ), "" + startEnd.charAt( startEnd.length() - 1 ));

        return String.format( startEnd, escaped );

    }

    @Override
    public SqlType getSqlType(){
        // The SqlType is built once from getSettings and then reused. An instance made by copy()
        // starts with no cached type and builds its own.
        if ( cachedType == null ) {
            BasicSqlType type = new BasicSqlType();
            type.init( getSettings());
            cachedType = type;
        }
        return cachedType;
    }

    @Override
    public String getTypeName() { return getId(); }

    @Override
    public String getTimestampName() {
        return "TIMESTAMP";
    }

    @Override
    public String getTimeName() {
        return "TIME";
    }

    @Override
    public String getDoubleName() {
        return "DOUBLE PRECISION";
    }

    @Override
    public String getLongName() {
        return "BIGINT";
    }

    @Override
    public String getIntegerName() {
        return "INTEGER";
    }

    @Override
    public String getShortName() {
        return "SMALLINT";
    }

    @Override
    public String getBooleanName () {
        return "BOOLEAN";
    }

    @Override
    public String getClobName() {
        return "CLOB(4294967295)";
    }

    @Override
    public String getVarcharName( boolean isPrimaryKey, int length ) {
        // isPrimaryKey has no effect here, and the length is inserted as given: 50 gives
        // "VARCHAR(50)".
        return "VARCHAR(" + length + ")";
    }

    @Override
    public String lookupAlias( String driverName, String name ) throws Exception {
        // No alias is ever resolved; callers get null for every driver and name.
        return null;
    }

    @Override
    protected int getMaxLength () {
        return 255;
    }

    @Override
    protected SqlDialect copy() {
        // Only the id carries over to the copy.
        return new SqlTypeMapper( this.getId());
    }
}
