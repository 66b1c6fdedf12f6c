/*
 * Abstract description of a dialect that subclasses fill in: whether and how identifiers are
 * quoted, the type name for each kind of column, and the VARCHAR text for a given key status and
 * length. Only the id and the settings are held here; the settings start as Settings.DEFAULT and
 * this class never changes them.
 */
package NormeRio;

/**
 * A SQL dialect for DDL: how it quotes names and what it calls each type.
 */
public abstract class SqlDialect {
    private String id;
    private Settings settings = Settings.DEFAULT;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Settings getSettings() {
        return settings;
    }

    public abstract boolean isQuotable();

    public abstract boolean isBinary();

    public abstract boolean hasDefaultSize();

    public abstract String getQuoteFormat();

    public abstract String quote(String identifier);

    public abstract SqlType getSqlType();

    public abstract String getTypeName();

    public abstract String getTimestampName();

    public abstract String getTimeName();

    public abstract String getDoubleName();

    public abstract String getLongName();

    public abstract String getIntegerName();

    public abstract String getShortName();

    public abstract String getBooleanName();

    public abstract String getClobName();

    /**
     * The type text for a string column, given whether it is part of the primary key and its
     * length.
     */
    public abstract String getVarcharName(boolean isPrimaryKey, int length);

    public abstract String lookupAlias(String driverName, String name) throws Exception;

    protected abstract int getMaxLength();

    protected abstract SqlDialect copy();
}
