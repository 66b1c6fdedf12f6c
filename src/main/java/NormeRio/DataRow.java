package NormeRio;

/** A row of a call's output; rows marked "@isschema" describe the columns of the rows after them. */
public class DataRow extends DataRecord {
    // Driver side (AbstractDataProvider): a row of a page, from an operation's output record.
    public DataRow() {
    }

    public DataRow(DataRecord record) {
        putAll(record);
    }

    public String getString(String name) throws ProviderException {
        return get(name);
    }

    public void set(String name, Object value) {
        put(name, value == null ? null : value.toString());
    }

    public int getCount(String name) {
        return count(name);
    }

    public Object getValue(String name, int i) {
        return get(name, i);
    }
}
