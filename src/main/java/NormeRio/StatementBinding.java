/*
 * Turns a bound statement into the REST path of one request and decides, as filters arrive, which
 * of them the path can carry. Setters fill in the statement, table and paging state before
 * prepare, which resets per-statement state and then either builds the path directly or calls the
 * inherited execute. Filters that addFilter accepts land in fieldsByName or searchTerms.
 * buildStatement reads them to choose a record key, a count, a search, an incremental export or a
 * paged list, and the accessors report that last choice.
 */
package NormeRio;

import java.util.ArrayList;
import java.util.List;

/** A bound statement as the Zendesk path it needs; WHERE filters the path cannot carry are left to the engine (QueryCommand). */
public class StatementBinding extends QueryCommand {
    private StatementType statementType;
    /**
     * The defaults for page-number paging: 100 rows per page, starting at page "1".
     */
    private int pageSize = 100;
    private boolean incremental;
    private boolean paginated = true;
    private String sliceName;
    private String nextPageToken;
    private String cursor;
    private String beforeCursor;
    private String pageValue = "1";
    private String key;
    private String countColumn;
    private final ArrayList<String> searchTerms = new ArrayList<String>();
    private boolean updatedSort;
    /**
     * Entity names matched against entityName in buildStatement before the count path may be used.
     */
    private static final String[] COUNTED_TABLES = { "Tickets", "Users", "Organizations" };

    public void setStatement(LookupKey stmt) {
        setQuery(stmt);
    }

    public void setColumns(ColumnRegistry columns) {
        setContext(columns);
    }

    public void setStatementType(StatementType statementType) {
        this.statementType = statementType;
        // Only SELECT, UPDATE, INSERT and DELETE get an action. Any other type leaves it null, and
        // prepare then builds the path without calling execute.
        setAction(statementType == StatementType.SELECT ? CommandAction.SELECT : statementType == StatementType.UPDATE ? CommandAction.UPDATE
            : statementType == StatementType.INSERT ? CommandAction.INSERT : statementType == StatementType.DELETE ? CommandAction.DELETE : null);
    }

    public void setTableName(String tableName) {
        setEntityName(tableName);
    }

    public void setTableInfo(TableInfo tableInfo) {
        setConnection(tableInfo);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setIncremental(boolean incremental) {
        this.incremental = incremental;
    }

    public void setPaginated(boolean paginated) {
        this.paginated = paginated;
    }

    public void setSliceName(String sliceName) {
        this.sliceName = sliceName;
    }

    public void setNextPageToken(String token) {
        nextPageToken = token;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public void setBeforeCursor(String beforeCursor) {
        this.beforeCursor = beforeCursor;
    }

    public void setPageValue(String pageValue) {
        this.pageValue = pageValue;
    }

    public void prepare() throws ConnectorException {
        // Cleared first so that the filters, errors and sort choice of an earlier prepare do not
        // leak into this statement's key, search terms or count.
        fieldsByName.clear();
        errors.clear();
        searchTerms.clear();
        updatedSort = false;
        try {
            if (action == null) {
                statement = buildStatement();
            } else {
                execute();
            }
        } catch (CoreException e) {
            // The core error is rethrown as a ConnectorException that keeps its source and
            // message.
            throw new ConnectorException(e.getSource(), e.getMessage());
        }
    }

    /** A key column compared with = is taken; other filters are taken only as the table's columns allow (QueryCommand). */
    @Override
    public boolean addFilter(ComparisonType cmd, ParsedOperand leftSide, ParsedOperand right, boolean negate) throws CoreException {
        // Returning false keeps a negated comparison, or one against a null value, out of the
        // path.
        if (negate || right.value == null) {
            return false;
        }
        // An equality on a custom column is stored under the lower-cased column name;
        // buildStatement later takes its value as the record key.
        if (cmd == ComparisonType.EQUAL && leftSide.column.isCustom()) {
            fieldsByName.put(leftSide.column.getName().toLowerCase(), new FieldValue(leftSide.value, right.value, cmd, leftSide.column));
            return true;
        }
        String term = searchTerm(cmd, leftSide.column, right.value);
        if (term != null) {
            searchTerms.add(term);
            // Once a term starting with "updated" is added, the search sorts by updated_at instead
            // of created_at, and later terms cannot reset this.
            updatedSort |= term.startsWith("updated");
            return true;
        }
        return super.addFilter(cmd, leftSide, right, negate);
    }

    /** A search term (Zendesk search syntax) for = on a plain text column or a date range on CreatedAt/UpdatedAt; null when the search cannot say it. */
    private String searchTerm(ComparisonType cmd, ColumnInfo column, String value) {
        String name = column.getName().toLowerCase();
        // Terms are made only for a SELECT that is not incremental, on a table that sets
        // other:searchType. For example, status = open gives status:open and subject = Printer
        // down gives subject:"Printer down". Columns with other:internalName or other:id never
        // become equality terms.
        if (statementType != StatementType.SELECT || incremental || ZendeskUtils.isEmpty(connection.getProperty("other:searchType"))) {
            return null;
        } else if (cmd == ComparisonType.EQUAL && column.getType() == java.sql.Types.VARCHAR && column.getProperty("other:internalName") == null
            && column.getProperty("other:id") == null) {
            // Zendesk's search calls the ticket's own type ticket_type; type: names the result type.
            return (name.equals("type") ? "ticket_type" : name) + ":" + (value.matches("[^\\s\"]+") ? value : "\"" + value.replace("\"", "") + "\"");
        } else if ((name.equals("createdat") || name.equals("updatedat")) && (cmd == ComparisonType.GREATER || cmd == ComparisonType.GREATER_EQUAL
            || cmd == ComparisonType.LESS || cmd == ComparisonType.LESS_EQUAL)) {
            // The last two letters are cut, so UpdatedAt > x gives "updated", then the operator's
            // SQL text, then the value in yyyy-MM-ddTHH:mm:ssZ form. A value that is not a date
            // gives null, and addFilter passes the filter to the inherited handling.
            try {
                return name.substring(0, name.length() - 2) + cmd.getSql() + DateValue.parse(value, false, false).format("yyyy-MM-dd'T'HH:mm:ss'Z'");
            } catch (IllegalArgumentException notADate) {
                return null;
            }
        }
        return null;
    }

    @Override
    public String buildStatement() {
        // With several custom equalities, the last one visited wins, and a Hashtable defines no
        // visit order.
        key = null;
        for (FieldValue f : fieldsByName.values()) {
            if (f.getComparison() == ComparisonType.EQUAL && f.getColumn() != null && f.getColumn().isCustom()) {
                key = f.getValue();
            }
        }
        // Only these tables have a count endpoint, and it counts every record: other tables and a WHERE leave counting to the engine.
        countColumn = null;
        // The count path is chosen only when there is no WHERE; if several COUNT items appear, the
        // label of the last one becomes countColumn.
        for (SelectExpression item : query.getSelectItems()) {
            if (query.getWhere() == null && ZendeskUtils.contains(COUNTED_TABLES, entityName) && item.getExpression() instanceof FunctionCall
                && ((FunctionCall) item.getExpression()).getName().equalsIgnoreCase("COUNT")) {
                countColumn = item.getLabel();
            }
        }
        String base = getBasePath();
        String paging = ZendeskUtils.defaultIfEmpty(connection.getProperty("other:paging"), "page");
        // The branches are tried in order, so a key outranks everything else. An UPDATE with a key
        // targets base/key.json, and one without a key targets base.json.
        if (key != null) {
            return base + "/" + ZendeskUtils.encode(key) + ".json";
        } else if (statementType != StatementType.SELECT) {
            return base + ".json";
        } else if (countColumn != null) {
            return base + "/count.json";
        } else if (isSearch()) {
            String sort = updatedSort ? "updated" : "created";
            String terms = "type:" + connection.getProperty("other:searchType");
            for (String term : searchTerms) {
                terms += " " + term;
            }
            // The next page starts at the last row's sort value; the reader skips the rows seen again.
            terms += ZendeskUtils.isEmpty(nextPageToken) ? "" : " " + sort + ">=" + nextPageToken;
            return "/api/v2/search.json?query=" + ZendeskUtils.encode(terms) + "&sort_by=" + sort + "_at&sort_order=asc";
        } else if (incremental) {
            return "/api/v2/incremental/" + entityName.toLowerCase() + ".json?start_time=" + ZendeskUtils.defaultIfEmpty(nextPageToken, startTime());
        } else if (paging.equals("cursor")) {
            return base + ".json?limit=" + pageSize + (ZendeskUtils.isEmpty(beforeCursor) ? "" : "&cursor=" + ZendeskUtils.encode(beforeCursor));
        } else if (paging.equals("time")) {
            return base + ".json?start_time=" + pageValue + "&per_page=" + pageSize;
        } else if (paging.equals("since")) {
            return base + ".json?since_id=" + ZendeskUtils.defaultIfEmpty(cursor, "0") + "&limit=" + pageSize;
        }
        // Default page paging: entity Tickets with no other:path, page "1" and size 100 gives
        // /api/v2/tickets.json?page=1&per_page=100. An unpaginated table gets the bare base.json.
        return base + ".json" + (paginated ? "?page=" + pageValue + "&per_page=" + pageSize : "");
    }

    /** The incremental export starts at the lower bound a date filter (>, >=) gives, else at 0. */
    private String startTime() {
        // The largest bound wins, so bounds of 1000 and 5000 epoch seconds start the export at
        // 5000. Values that cannot be parsed are skipped, and with no bound the result is "0".
        long start = 0;
        for (FieldValue f : fieldsByName.values()) {
            int type = f.getColumn() == null ? 0 : f.getColumn().getType();
            if ((f.getComparison() == ComparisonType.GREATER || f.getComparison() == ComparisonType.GREATER_EQUAL)
                && (type == java.sql.Types.TIMESTAMP || type == java.sql.Types.DATE)) {
                try {
                    start = Math.max(start, DateValue.parse(f.getValue(), false, false).getEpochSecond());
                } catch (IllegalArgumentException notADate) {
                    // compared by the engine only
                }
            }
        }
        return String.valueOf(start);
    }

    /** The table's REST path: other:path, else /api/v2/ and the table's name. */
    public String getBasePath() {
        return ZendeskUtils.defaultIfEmpty(connection.getProperty("other:path"), "/api/v2/" + entityName.toLowerCase());
    }

    public String getPath() {
        return getStatement();
    }

    /** Slicing is not defined for any table. */
    public List<String> getSliceValues() {
        return new ArrayList<String>();
    }

    /** A read of a table with other:searchType whose WHERE gave search terms (and no key) goes through search.json. */
    public boolean isSearch() {
        // This reflects the last round: addFilter fills the terms and buildStatement sets key.
        return key == null && !searchTerms.isEmpty();
    }

    public String getSliceColumn() {
        return null;
    }

    public String getSliceName() {
        return sliceName;
    }

    public boolean isUpdatedSort() {
        return updatedSort;
    }

    public boolean isSingleRow() {
        return key != null;
    }

    public boolean isListQuery() {
        return key == null;
    }

    public boolean isCount() {
        return countColumn != null;
    }

    public String getCountColumn() {
        return countColumn;
    }
}
