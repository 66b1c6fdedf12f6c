/*
 * Builds the result of a SHOW statement once setSchema and setQuery have been called. When the
 * statement yields a query over INFORMATION_SCHEMA, that query runs on infoSchema and its cursor
 * is wrapped with columns read from it. Otherwise two-column rows are built in memory, from the
 * server's variables for VARIABLES or from tracked thread ids for any other kind.
 */
package NormeRio;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * The result of a SHOW statement: DATABASES and TABLES through INFORMATION_SCHEMA, VARIABLES from the
 * server's variables, PROCESSLIST from the running statements.
 */
class SystemQueryBuilder {
    private final Server server;
    private final DataProvider infoSchema;
    private final int fetchSize;
    private String schema;
    private QueryNode query;

    SystemQueryBuilder(Server server, DataProvider infoSchema, int fetchSize) {
        this.server = server;
        this.infoSchema = infoSchema;
        this.fetchSize = fetchSize;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public void setProvider(DataProvider provider) {
        // the schema's own provider is not needed: INFORMATION_SCHEMA describes every database
    }

    public void setQuery(QueryNode query) {
        this.query = query;
    }

    public Object build() throws Exception {
        // The query must have been set and must hold a SystemQueryStatement; otherwise this fails
        // with NullPointerException or ClassCastException.
        SystemQueryStatement statement = (SystemQueryStatement) query.getStatement();
        QueryNode infoQuery = statement.toQuery(schema);
        if (infoQuery != null) {
            ResultCursor cursor = infoSchema.executeQuery(infoQuery, null, fetchSize);
            return new QueryResult(schema, ColumnBuilder.fromCursor(cursor, fetchSize), cursor);
        }
        // Turns the LIKE pattern into a regular expression. Dots are escaped first, so the dots
        // added for "%" and "_" stay wildcards: "char%" becomes "char.*" and "a_b" becomes "a.b".
        String pattern = statement.getPattern() == null ? null
                : statement.getPattern().replace(".", "\\.").replace("%", ".*").replace("_", ".");
        List<RowValues> rows = new ArrayList<RowValues>();
        String[] names;
        String[] headings;
        if (statement.getKind() == SystemQueryStatement.VARIABLES) {
            headings = new String[] {"Variable_name", "Value"};
            names = server.systemVariables.names();
        } else {
            headings = new String[] {"Id", "Info"};
            names = QueryTracker.threadIds();
        }
        for (String name : names) {
            // Both sides are lower-cased, and String.matches must match the whole name, so "a%"
            // matches "abc" but "b" does not match "abc".
            if (pattern == null || name.toLowerCase().matches(pattern.toLowerCase())) {
                RowValues row = new MapRowValues();
                row.put(headings[0], name);
                row.put(headings[1], statement.getKind() == SystemQueryStatement.VARIABLES
                        ? server.systemVariables.get(name) : QueryTracker.running(name));
                rows.add(row);
            }
        }
        // Both columns are VARCHAR, sized 64 for the name and 1024 for the value.
        ColumnDef[] columns = {new ColumnDef(headings[0], headings[0], Types.VARCHAR, 64),
            new ColumnDef(headings[1], headings[1], Types.VARCHAR, 1024)};
        return new QueryResult(schema, columns, rows);
    }
}
