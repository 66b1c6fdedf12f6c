package NormeRio;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/** The LastResultInfo table: the outcome of the last statement, held in memory. */
class LocalStore {
    private static final ColumnInfo[] COLUMNS = { new ColumnInfo("Table", Types.VARCHAR),
        new ColumnInfo("AffectedRows", Types.INTEGER), new ColumnInfo("Success", Types.BOOLEAN) };
    private final List<Object[]> rows = new ArrayList<Object[]>();
    private DriverProvider provider;

    void setProvider(DriverProvider provider) {
        this.provider = provider;
    }

    /** One row per result row with its success flag, else one row with the affected count. */
    public synchronized void record(QualifiedName table, String schema, List<DataRow> results, int affectedRows) {
        rows.clear();
        if (results == null || results.isEmpty()) {
            rows.add(new Object[] { table.getName(), Integer.valueOf(affectedRows), Boolean.valueOf(affectedRows >= 0) });
            return;
        }
        for (DataRow row : results) {
            rows.add(new Object[] { table.getName(), null, Boolean.valueOf(ZendeskUtils.parseBoolean(row.get("success"), true)) });
        }
    }

    public ProviderStatement createStatement(QualifiedName name) {
        return new ProviderStatement(null, name);
    }

    /** The provider whose execute answers this store's statements. */
    public DriverProvider getProvider(QualifiedName name) {
        return provider;
    }

    public synchronized ResultCursor open() {
        return new ListCursor(COLUMNS, new ArrayList<Object[]>(rows));
    }
}
