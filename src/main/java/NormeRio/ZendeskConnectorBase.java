/*
 * Shared base for connector functions that turn a bound SQL statement into JSON request bodies for
 * a REST API and then report the outcome. init must run first: it takes the connection and query
 * from the ExecutionContext, builds params, binds table metadata and sets batchSize. buildFieldXml
 * turns one statement's SET values into one body, while buildRecordMap and buildRecordXmls turn
 * result-set rows into keyed or batched bodies. Columns with other:id are gathered into three
 * parallel lists and written as custom fields. applyResults collects records into results, and
 * writeResults emits them with an affected-row count.
 */
package NormeRio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class ZendeskConnectorBase {
    // ---------------------------------------------------------------------
    //                 I N S T A N C E   V A R I A B L E S
    // ---------------------------------------------------------------------

    public static final String ORDER_BY_KEY = "other:orderBy";

    public static final String BINDED_KEY = "other:binded";

    public static final String AGGREGATE_KEY = "other:aggregate";

    public static final String ID_KEY = "other:id";

    /**
     * Table properties that bindStatement parses into updateMany, createMany and destroyMany, with
     * false passed as each fallback.
     */
    public static final String UPDATE_MANY_KEY = "other:update_many";

    public static final String CREATE_MANY_KEY = "other:create_many";

    public static final String DESTROY_MANY_KEY = "other:destroy_many";

    public static final String METADATA_HREF_KEY = "other:metadata_href";

    public static final String METADATA_XPATH_KEY = "other:metadata_xpath";

    public static final String REPEAT_ELEMENT_XPATH_KEY = "other:RepeatElementXPath";

    public static final String REPEAT_ELEMENT_XPATH_SINGLE_KEY = "other:RepeatElementXPathSingle";

    /**
     * Name of a context parameter whose value buildFieldXml uses as the path prefix for tables
     * other than tickets, users, organizations and schedules.
     */
    public final static String REPEAT_ELEMENT_XPATH_SINGLE = "repeatElementXPathSingle";

    public static final String HAS_CUSTOM_FIELDS_KEY = "other:hasCustomFields";

    /**
     * Column property that gives the JSON field name when other:insertName is empty; the
     * lowercased column name is the last fallback.
     */
    protected final static String INTERNAL_NAME_KEY = "other:internalName";

    protected static final String JSON_PATH_PREFIX = "/json/";

    /**
     * Response paths registered on params through ZendeskUtils.setErrorPaths in init, together
     * with EMPTY_ARRAY.
     */
    private static final String[] ERROR_XPATHS = { "json/error/message", "json/description",
        "json/error", "/json/details/status_id/[1]/description", "/json/details/base/[1]/description",
        "/json/details/title/[1]/description", "/json/details/key/[1]/description",
        "/json/details/value/[1]/description", "json/errors/[1]/detail" };

    private static final String[] EMPTY_ARRAY = {};

    protected DataRecord params;

    protected ExecutionContext context;

    protected QueryNode query;

    protected StatementBinding statement;

    protected String tableName;

    protected ColumnRegistry columnMap;

    protected StatementType statementType;

    protected ConnectionHandle connection = null;

    protected String baseUrl = null;

    /**
     * Records gathered by applyResults and written by writeResults. Its size is the affected-row
     * count for every statement type except DELETE.
     */
    protected ArrayList<DataRecord> results = new ArrayList<DataRecord>();

    protected TableInfo tableInfo;

    /**
     * Custom-flagged columns in column-map order; stays null when bindStatement skips binding.
     */
    protected ColumnInfo[] customColumns;

    protected Database dbAccess;

    protected boolean updateMany = false;

    protected boolean createMany = false;

    protected boolean destroyMany = false;

    protected String filterValue;

    /**
     * Rows per request body in buildRecordXmls. init can lower it from the BatchSize connection
     * property but never raises it above its current value.
     */
    protected int batchSize = 100;
    /**
     * Recomputed at the start of each body builder. resolveField and addCustomFields read it, so
     * they pick the right custom-field layout only after a builder has set it.
     */
    private boolean isUserOrOrg;
    private RequestPathBuilder pathBuilder = new RequestPathBuilder();

    // ---------------------------------------------------------------------
    //                          P U B L I C   M E T H O D S
    // ---------------------------------------------------------------------

    protected void init(ExecutionContext context) throws ConnectorException {
        // Order matters: context and connection must be set before bindStatement, which needs
        // context for the column registry. params must be filled before pathBuilder.init and the
        // baseUrl read.
        this.context = context;
        connection = (ConnectionHandle) context.getAttribute("connection");
        dbAccess = connection.getDatabase();
        query = (QueryNode) context.getAttribute("query");
        // A fresh record on every call: error paths are registered first, then the caller's
        // original parameters are copied in.
        params = context.createRecord();
        ZendeskUtils.setErrorPaths(params, ERROR_XPATHS, EMPTY_ARRAY);

        ZendeskUtils.copyParams(context.getOriginalParams(), params, false);
        pathBuilder.init(context, connection, params);

        // Statement bindings
        bindStatement();
        // Worked cases: "40" sets 40, and "250" gives min(100, 250) = 100. "0", a negative value
        // or an empty property each leave the current size.
        String batchSizeStr = connection.getProperty("BatchSize");
        if (!ZendeskUtils.isEmpty(batchSizeStr)) {
            int intVal = ZendeskUtils.parseInt(batchSizeStr, 100);
            if (intVal > 0) {
                batchSize = Math.min(batchSize, intVal);
            }
        }
        baseUrl = params.get("baseUrl");
    }

    private void bindStatement() throws ConnectorException {
        // A null query or a pick list skips binding, so tableName, columnMap, statement and
        // tableInfo stay null.
        if ((query != null) && (!query.isPickList())) {
            // Only SELECT, INSERT, UPDATE, DELETE and GETDELETED are accepted; any other type
            // fails with a ConnectorException that names the type.
            statementType = query.getStatementType();
            if (((statementType != StatementType.SELECT) && (statementType != StatementType.INSERT)
                && (statementType != StatementType.UPDATE) && (statementType != StatementType.DELETE))
                && (statementType != StatementType.GETDELETED)) {
                throw new ConnectorException("Invalid Statement",
                    "The SQL statement '{0}' is not supported.", statementType.toString());
            }

            tableName = query.getStatement().getTableName();
            // columnMap must be assigned before collectCustomColumns, which iterates it.
            columnMap = ConnectorHelper.getColumnRegistry(context, tableName);
            // Store all custom columns so values can be filled in later
            collectCustomColumns();

            tableInfo = ConnectorHelper.getTableInfo(context, tableName, true);

            updateMany = ZendeskUtils.parseBoolean(tableInfo.getProperty(ZendeskConnectorBase.UPDATE_MANY_KEY), false);
            createMany = ZendeskUtils.parseBoolean(tableInfo.getProperty(ZendeskConnectorBase.CREATE_MANY_KEY), false);
            destroyMany = ZendeskUtils.parseBoolean(tableInfo.getProperty(ZendeskConnectorBase.DESTROY_MANY_KEY), false);

            // initialize the statement binding
            statement = new StatementBinding();
            statement.setStatement(query.getStatement());
            statement.setColumns(columnMap);
            statement.setStatementType(statementType);
            statement.setTableName(tableName);
            statement.setTableInfo(tableInfo);
        }
    }

    /**
     * Keeps column-map order. A table with no custom columns gets an empty array, not null.
     */
    private void collectCustomColumns() {
        ArrayList<ColumnInfo> customInfos = new ArrayList<ColumnInfo>();
        // filter out the custom columns
        for (ColumnInfo info : columnMap.getColumns()) {
            if (info.isCustom()) {
                customInfos.add(info);
            }
        }
        customColumns = new ColumnInfo[customInfos.size()];
        for (int i = 0; i < customInfos.size(); i++) {
            customColumns[i] = customInfos.get(i);
        }
    }

    /**
     * Builds one body from the statement's SET values. Each value is evaluated, named, typed and
     * normalized, then written under a table-specific prefix unless the column is read-only or has
     * other:id. Columns with other:id are held back and written as custom fields after the loop.
     * Requires init to have bound a statement, since it reads query, columnMap and tableName.
     */
    protected String buildFieldXml() throws ConnectorException {
        isUserOrOrg = ZendeskUtils.equalsIgnoreCase(tableName, "users") || ZendeskUtils.equalsIgnoreCase(tableName, "organizations");
        // Zendesk likes Custom Fields in a different data structure
        final JsonPathWriter fieldXml = new JsonPathWriter();
        boolean hasCustomVal = false;
        ArrayList<String> customIds = new ArrayList<String>();
        ArrayList<String> customVals = new ArrayList<String>();
        ArrayList<Integer> customTypes = new ArrayList<Integer>();
        ValueList<SetValue> values = query.getStatement()
            .getSetValues();
        // Starting prefix. Tickets, users, organizations and schedules replace it on every
        // iteration, and any other table keeps this parameter value.
        String repeatElement = context.getParameter(REPEAT_ELEMENT_XPATH_SINGLE);
        for (SetValue setValue : values) {
            final ParsedOperand parmDef = new ParsedOperand();
            // evaluate stores the expression's result in parmDef.value.
            ConnectorHelper.evaluate((ValueExpression) setValue.getValue(), parmDef);
            ColumnInfo column = columnMap.getColumn(setValue.getColumnName());
            String val = parmDef.value;
            // Name precedence is other:insertName, then INTERNAL_NAME_KEY, then the lowercased
            // column name. A column "Subject" with neither property is sent as "subject".
            String xmlColumnName = columnMap.getColumn(setValue.getColumnName()).getProperty("other:insertName");
            if (ZendeskUtils.isEmpty(xmlColumnName)) {
                xmlColumnName = ZendeskUtils.defaultIfEmpty(
                    columnMap.getColumn(setValue.getColumnName()).getProperty(ZendeskConnectorBase.INTERNAL_NAME_KEY),
                    setValue.getColumnName().toLowerCase());
            }

            String type = SqlTypes.getTypeName(column.getType());
            // Aggregate columns use the aggregate type
            if (!ZendeskUtils.isEmpty(column.getProperty(ZendeskConnectorBase.AGGREGATE_KEY))) {
                type = "aggregate";
            }
            // Computed after the aggregate override, so an aggregate column gets the aggregate
            // type code; TypeCodes.DEFAULT is the fallback passed for an unmatched name.
            int colType = ConnectorHelper.getTypeCode(type, TypeCodes.DEFAULT);

            // convert value to standard format if there is one.
            if (!type.equalsIgnoreCase("bool") && !ZendeskUtils.isEmpty(val)) {
                // Skipped for bool and for empty values. A date value passes through here first
                // and is then reparsed just below.
                val = ConnectorHelper.formatValue(val, type, "word");
            }

            if (type.equals("date")) {
                if (!ZendeskUtils.isEmpty(val)) {
                    // dates are sent as yyyy-mm-dd
                    val = DateValue.parse(val, false, true).format("yyyy-MM-dd");
                }
            }
            if (type.equalsIgnoreCase("bool")) {
                if (!ZendeskUtils.isEmpty(val)) {
                    // booleans are sent in lowercase
                    val = val.toLowerCase();
                }
            }
            // Pick the json path for the table
            if (tableName.toLowerCase()
                .equals("tickets")) {
                // Table matching ignores case, so "Tickets" also writes under "/json/ticket/".
                repeatElement = "/json/ticket/";
            } else if (tableName.toLowerCase()
                .equals("users")) {
                repeatElement = "/json/user/";
            } else if (tableName.toLowerCase()
                .equals("organizations")) {
                repeatElement = "/json/organization/";
            } else if (ZendeskUtils.equalsIgnoreCase(tableName, "schedules")) {
                // The schedules prefix depends on the statement type and its SET columns.
                repeatElement = getSchedulePath();
            }
            // A column with other:id is skipped here whatever its read-only flag, so its value
            // goes only into the custom lists. Read-only columns without other:id are dropped
            // entirely. Example key: "/json/ticket/subject".
            if (!column.isReadOnly() && ZendeskUtils.isEmpty(column.getProperty(ID_KEY))) {
                fieldXml.put(repeatElement + xmlColumnName.toLowerCase(), val, colType);
            }
            // Users and organizations identify a custom field by other:filtername, other tables by
            // other:id. The three lists grow together, so index i always refers to one field.
            if (!ZendeskUtils.isEmpty(column.getProperty(ID_KEY))) {
                hasCustomVal = true;
                if (isUserOrOrg) {
                    customIds.add(column.getProperty("other:filtername"));
                } else {
                    customIds.add(column.getProperty(ID_KEY));
                }
                customVals.add(val);
                customTypes.add(colType);
            }
        }
        // Users and organizations get "<prefix>user_fields/<id>" or
        // "<prefix>organization_fields/<id>" with the id lowercased. Every other table gets an id
        // entry and a value entry at json/ticket/custom_fields[i].
        if (hasCustomVal) {
            for (int i = 0; i < customIds.size(); i++) {
                if (isUserOrOrg) {
                    String userOrg = "organization_fields";
                    if (ZendeskUtils.equalsIgnoreCase(tableName, "Users")) {
                        userOrg = "user_fields";
                    }
                    fieldXml.put(repeatElement + userOrg + "/" + customIds.get(i)
                        .toLowerCase(), customVals.get(i), customTypes.get(i));
                } else {
                    fieldXml.put("json/ticket/custom_fields[" + i + "]/id", customIds.get(i),
                        customTypes.get(i));
                    fieldXml.put("json/ticket/custom_fields[" + i + "]/value", customVals.get(i),
                        customTypes.get(i));
                }
            }
        }
        return fieldXml.toString();
    }

    /**
     * Builds one body per row, keyed by a string built from the row's custom-column filters and
     * the statement's base path. Hashtable.put lets a later row with the same key replace an
     * earlier body.
     */
    protected Hashtable buildRecordMap(ResultRows dataSet, StatementInfo stmInfo, String repeatEl)
        throws ConnectorException {
        String xpathName;
        String val = null;
        Hashtable xmlList = new Hashtable();
        String[] paramColNames = stmInfo.columnNames;
        ColumnInfo[] paramCols = stmInfo.columns;

        // Zendesk
        isUserOrOrg = ZendeskUtils.equalsIgnoreCase(tableName, "users") || ZendeskUtils.equalsIgnoreCase(tableName, "organizations");
        JsonPathWriter xmlInfo = null;
        ArrayList<String> customIds;
        ArrayList<String> customVals;
        ArrayList<Integer> customTypes;
        ArrayList<FieldFilter> filters = null;
        // Lists, filters and writer are rebuilt for each row so that no values carry over from one
        // row's body to the next.
        while (dataSet.next()) {
            filters = new ArrayList<FieldFilter>();
            // Clean out some vars for each row
            customIds = new ArrayList<String>();
            customVals = new ArrayList<String>();
            customTypes = new ArrayList<Integer>();
            xmlInfo = new JsonPathWriter();
            // Loop over all params
            for (int i = 0; i < paramColNames.length; i++) {
                // Only columns that hold a value in this row are written; a missing value adds
                // neither a field nor a filter.
                if (dataSet.hasValue(dataSet.findColumn(paramColNames[i]))) {
                    xpathName = paramCols[i].getName();
                    // Get value
                    val = dataSet.getString(dataSet.findColumn(paramColNames[i]));
                    // Appends any custom value to the three lists and returns the type code and
                    // whether the value went there.
                    FieldSpec fspec = resolveField(xpathName, val, customIds, customVals,
                        customTypes);
                    // Filters use the isCustom flag, which is separate from the other:id test in
                    // resolveField, and they feed only the row key.
                    if (paramCols[i].isCustom()) {
                        filters.add(new FieldFilter(xpathName, val));
                    }
                    String xpathColName = columnMap.getColumn(xpathName)
                        .getProperty("other:insertName");
                    if (ZendeskUtils.isEmpty(xpathColName)) {
                        xpathColName = ZendeskUtils.defaultIfEmpty(
                            columnMap.getColumn(xpathName)
                                .getProperty(ZendeskConnectorBase.INTERNAL_NAME_KEY),
                            xpathName.toLowerCase());
                    }
                    // Each row has its own writer, so the index is always 0, e.g.
                    // "/json/ticket[0]/subject". Custom field values go only through addCustomFields.
                    if (!fspec.isStoredAsCustom()) {
                        xmlInfo.put(JSON_PATH_PREFIX + repeatEl + "[0]/" + xpathColName, val,
                            fspec.getTypeCode());
                    }
                }
            }
            // repeatEl is passed as the location; if it is empty, addCustomFields falls back to
            // the lowercased table name.
            addCustomFields(xmlInfo, 0, customIds, customVals, customTypes, repeatEl);
            String key = ConnectorHelper.buildKey(filters,
                KeyTemplate.forTable(statement.getBasePath(), statementType, false, false, false));
            xmlList.put(key, xmlInfo.toString());
        }

        return xmlList;
    }

    /**
     * Looks up the column, derives its type name and code, and rewrites a non-empty date. Unlike
     * buildFieldXml, it applies no aggregate override, no formatValue and no bool lowercasing.
     */
    private FieldSpec resolveField(String xpathName, String val, ArrayList<String> customIds,
        ArrayList<String> customVals, ArrayList<Integer> customTypes) throws ConnectorException {
        ColumnInfo info = columnMap.getColumn(xpathName);

        String type = SqlTypes.getTypeName(info.getType());
        int colType = ConnectorHelper.getTypeCode(type, TypeCodes.DEFAULT);

        if (type.equals("date")) {
            if (!ZendeskUtils.isEmpty(val)) {
                // dates are sent as yyyy-mm-dd
                val = DateValue.parse(val, false, true).format("yyyy-MM-dd");
            }
        }

        boolean wasCustom = false;
        // A column with other:id but an empty value is not stored as custom, so the caller writes
        // the empty value as a normal field under its insert name.
        if (!ZendeskUtils.isEmpty(info.getProperty(ID_KEY))) {
            if (!ZendeskUtils.isEmpty(val)) {
                wasCustom = true;
                if (isUserOrOrg) {
                    customIds.add(info.getProperty("other:filtername"));
                } else {
                    customIds.add(info.getProperty(ID_KEY));
                }
                customVals.add(val);
                customTypes.add(colType);
            }
        }
        return new FieldSpec(colType, wasCustom);
    }

    /**
     * Packs rows into shared bodies at indexes 0 up to batchSize - 1. A body is emitted when the
     * index reaches batchSize or the last row is read. For example, 150 rows with batchSize 100
     * give one body holding indexes 0 to 99 and one holding 0 to 49.
     */
    protected ArrayList<String> buildRecordXmls(ResultRows dataSet, StatementInfo stmInfo)
        throws ConnectorException {
        String val;
        // A result set with no rows gives an empty list.
        ArrayList<String> xmlList = new ArrayList<String>();
        String xmlColumnName = null;
        JsonPathWriter xmlInfo = new JsonPathWriter();
        String[] paramColNames = stmInfo.columnNames;
        ColumnInfo[] paramCols = stmInfo.columns;
        // Zendesk
        isUserOrOrg = ZendeskUtils.equalsIgnoreCase(tableName, "users") || ZendeskUtils.equalsIgnoreCase(tableName, "organizations");
        ArrayList<String> customIds;
        ArrayList<String> customVals;
        ArrayList<Integer> customTypes;
        // Row position inside the current body, used as the array slot. The fourth row of a batch
        // for table "Tickets" writes "/json/tickets[3]/subject".
        int index = 0;
        while (dataSet.next()) {
            // Clean out some vars for each row
            customIds = new ArrayList<String>();
            customVals = new ArrayList<String>();
            customTypes = new ArrayList<Integer>();
            // Loop over all params
            for (int i = 0; i < paramColNames.length; i++) {
                if (dataSet.hasValue(dataSet.findColumn(paramColNames[i]))) {
                    String xpathName = paramCols[i].getName();
                    // Get value
                    val = dataSet.getString(dataSet.findColumn(paramColNames[i]));
                    FieldSpec fspec = resolveField(xpathName, val, customIds, customVals,
                        customTypes);
                    // Assign value if not a custom field
                    String xpathLocation = tableName.toLowerCase();
                    // Reads naming properties from paramCols[i] directly, whereas buildRecordMap
                    // looks the column up in columnMap.
                    xmlColumnName = paramCols[i].getProperty("other:insertName");
                    if (ZendeskUtils.isEmpty(xmlColumnName)) {
                        xmlColumnName = ZendeskUtils.defaultIfEmpty(
                            paramCols[i].getProperty(ZendeskConnectorBase.INTERNAL_NAME_KEY),
                            xpathName.toLowerCase());
                    }
                    if (!fspec.isStoredAsCustom()) {
                        xmlInfo.put("/json/" + xpathLocation + "[" + index + "]/" + xmlColumnName,
                            val, fspec.getTypeCode());
                    }
                }
            }
            // Now that we have the list of params we can push them onto the xml
            // object
            addCustomFields(xmlInfo, index, customIds, customVals, customTypes, null);
            // Incremented only after the custom fields are written, so they share the row's index.
            // The null location above makes addCustomFields use the lowercased table name, which
            // matches the field paths.
            index++;
            if ((index == batchSize) || (dataSet.getRow() == dataSet.getRowCount())) {
                xmlList.add(xmlInfo.toString());
                xmlInfo = new JsonPathWriter();
                index = 0;
            }
        }
        return xmlList;
    }

    /**
     * Reads only doc[0]. For each of its "results_id" values, in order, it makes one record with
     * that id and success "true"; no values give an empty vector.
     */
    protected Vector<DataRecord> buildResults(DataRecord[] doc) throws ConnectorException {
        Vector<DataRecord> vector = new Vector<DataRecord>();

        for (int i = 0; i < doc[0].count("results_id"); i++) {
            DataRecord record = context.createRecord();
            record.put("id", doc[0].get("results_id", i));
            record.put("success", "true");
            vector.add(record);
        }
        return vector;
    }

    /**
     * Writes the collected custom fields for one row at the given index. customIds drives the
     * loop, so customVals and customTypes must be at least as long; resolveField keeps this by
     * appending to all three together.
     */
    private void addCustomFields(JsonPathWriter xmlInfo, int index, ArrayList<String> customIds, ArrayList<String> customVals,
        ArrayList<Integer> customTypes, String currentKey) throws ConnectorException {
        String xpathLocation = currentKey;
        // A null or empty currentKey falls back to the lowercased table name.
        if (ZendeskUtils.isEmpty(currentKey)) {
            xpathLocation = tableName.toLowerCase();
        }
        for (int i = 0; i < customIds.size(); i++) {
            if (isUserOrOrg) {
                String fieldsName = "organization_fields";
                if (ZendeskUtils.equalsIgnoreCase(tableName, "Users")) {
                    fieldsName = "user_fields";
                }
                xmlInfo.put("json/" + xpathLocation + "[" + index + "]/" + fieldsName + "/" + customIds.get(i),
                    customVals.get(i), customTypes.get(i));
            } else {
                xmlInfo.put("json/" + xpathLocation + "[" + index + "]/" + "/custom_fields[" + i + "]/id",
                    customIds.get(i), customTypes.get(i));
                xmlInfo.put("json/" + xpathLocation + "[" + index + "]/" + "/custom_fields[" + i + "]/value",
                    customVals.get(i), customTypes.get(i));
            }
        }
    }

    /**
     * Returns "/json/workweek/" only for an UPDATE that sets a column named intervals, in any
     * case. Every other statement, including an INSERT that sets intervals, gets
     * "/json/schedule/".
     */
    private String getSchedulePath() {
        String path = "/json/schedule/";
        ValueList<SetValue> values = query.getStatement().getSetValues();
        for (SetValue setValue : values) {
            String columnName = setValue.getColumnName();
            if (statementType == StatementType.UPDATE && ZendeskUtils.equalsIgnoreCase(columnName, "intervals")) {
                path = "/json/workweek/";
            }
        }
        return path;
    }

    public void writeResults() throws ConnectorException {
        context.getWriter().setActive(true);
        int recordsAffected = 0;
        if (query.getStatementType() == StatementType.DELETE) {
            recordsAffected = 1;
        } else {
            recordsAffected = results.size();
        }
        context.setVariable("@affectedrows", recordsAffected + "");
        context.flushRow();

        for (DataRecord rec : results) {
            context.getWriter().write(rec.getNames());
            context.getWriter().write(rec.getValues());
            context.flushRow();
        }
    }

    /**
     * The parameter shadows the field. Custom values are stored through dbAccess first, and then
     * ConnectorHelper.addSucceeded adds to the field this.results that writeResults reads.
     */
    protected void applyResults(Vector<DataRecord> results) throws ConnectorException {
        ConnectorHelper.storeCustomValues(customColumns, dbAccess, results);
        ConnectorHelper.addSucceeded(this.results, results);
    }

    /**
     * An empty or null expression returns null without querying, so callers must handle null. Any
     * exception from the query is rethrown as a RequestException carrying the message from
     * ErrorMessages.describe.
     */
    protected ResultRows openRecordSet(String expression) throws ConnectorException {
        try {
            if (ZendeskUtils.isEmpty(expression)) {
                return null;
            }
            return dbAccess.query(new QueryText(expression));
        } catch (Exception e) {
            throw new RequestException(ErrorMessages.describe(e));
        }
    }

    /**
     * typeCode holds the column type code from getTypeCode. storedAsCustom means the value was
     * stored as a custom field.
     */
    class FieldSpec {

        int typeCode;

        boolean storedAsCustom;

        public FieldSpec(int typeCode, boolean storedAsCustom) {
            this.typeCode = typeCode;
            this.storedAsCustom = storedAsCustom;
        }

        public int getTypeCode() {
            return typeCode;
        }

        public boolean isStoredAsCustom() {
            return storedAsCustom;
        }
    }
}
