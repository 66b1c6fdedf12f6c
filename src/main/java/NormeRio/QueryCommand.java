package NormeRio;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Base for turning a LookupKey into a statement string. Subclasses override buildStatement and the
 * hook methods (processItem, processBinary, processSort, checkExpression and the filter hooks).
 * The base hooks accept everything or do nothing.
 */
public class QueryCommand {

    protected LookupKey query;

    protected ColumnRegistry context;

    protected CommandAction action;

    protected String statement;

    // the name of the entity.
    protected String entityName;

    protected TableInfo connection;

    // we can keep a list of variable-value pairs, and they can be used as the where condition
    protected Hashtable<String, FieldValue> fieldsByName = new Hashtable<>();

    protected String orderBy;

    protected int rowLimit;

    protected ArrayList<QueryError> errors = new ArrayList<>();

    protected String alias;
    /**
     * When true, loadFields also keeps columns whose value did not resolve, storing them with a
     * null value.
     */
    private boolean ignoreMissing = false;
    protected boolean modified = false;

    /**
     * This function will be the main method which is called.
     * Subclasses are intended to override the buildStatement method.
     *
     * @throws CoreException
     */
    public void execute() throws CoreException {
        // Only these four actions do anything. A null or any other action leaves statement
        // unchanged.
        if (action == CommandAction.SELECT) {
            processRequest(query);
        } else if (action == CommandAction.INSERT) {
            runInsert();
        } else if (action == CommandAction.UPDATE) {
            runUpdate();
        } else if (action == CommandAction.DELETE) {
            runDelete();
        }

    }

    /**
     * runDelete
     * This function will run a delete statement
     */
    public void runDelete() throws CoreException {
        // get the where clause
        if (query.getWhere() != null) {
            // query any qualifiers that are specified as f1 = <value> and f2 <comparison value>
            // any name value pairs
            ArrayList<FieldValue> comparisonFields = new ArrayList();
            // This list is not read afterwards. addFilter records each accepted comparison in
            // fieldsByName, which buildStatement can use as the where condition.
            processCondition(query.getWhere(), comparisonFields, false);
        }
        // build the statement.
        statement = buildStatement();

    }

    /**
     * runUpdate
     * This function will run an update statement
     */
    public void runUpdate() throws CoreException {
        // get the where clause
        if (query.getWhere() != null) {
            // query any qualifiers that are specified as f1 = <value> and f2 <comparison value>
            // any name value pairs
            ArrayList<FieldValue> comparisonFields = new ArrayList();
            // Runs before refreshFields. A column that is in the where clause and also among the
            // updated columns ends with its update value, which replaces its filter entry in
            // fieldsByName.
            processCondition(query.getWhere(), comparisonFields, false);
        }
        // get the fields that are to be update
        refreshFields();
        // build the statement.
        statement = buildStatement();

    }

    /**
     * runInsert
     * Function to build an insert statement
     *
     * @throws CoreException
     */
    public void runInsert() throws CoreException {
        // collect the columns and their values
        refreshFields();
        // we're making an insert statement
        statement = buildStatement();

    }

    /**
     * Function to retrieve all of the set fields.
     */
    public void refreshFields() throws CoreException {
        // Fills fieldsByName itself, so the values join any filters already recorded there.
        loadFields(fieldsByName);
    }

    /**
     * loadFields
     * These fields can be used in the insert statement to insert into values (*column names*)
     * These can be also used for the bulk update where conditions
     * These may also be used in the bulk where deletion.
     *
     * @param fields A reference to a Hashtable that will house the fields.
     */
    public void loadFields(Hashtable<String, FieldValue> fields) throws CoreException {
        // iterate through the fields
        for (ColumnSpec f: query.getColumns()) {
            // parse out the reference name
            ParsedOperand parsedValue = new ParsedOperand();
            // A column without an expression is skipped; the columns after it are still loaded.
            if(f.getExpression() == null) {
                continue;
            }
            // The expression must be a ValueExpression; any other kind fails the cast.
            QueryUtils.parseValue((ValueExpression) f.getExpression(), parsedValue);
            // unless ignoreMissing is set, only fields whose value was resolved are kept
            if (parsedValue.value != null || ignoreMissing) {
                // this is the object we will put in the fields: it holds the name of the column, the
                // column information, and the value of the update.
                FieldValue fv = new FieldValue();
                // now we will resolve the columns for the database.
                ColumnInfo ci = context.getColumn(f.getName());
                if (ci == null) {
                    throw new CoreException("QueryCommand", Messages.format("Unknown column [{0}] in table [{1}].", f.getName(), entityName));
                }
                // the name of the field will be the resolved name of the column
                fv.setName(ci.getName());
                // set the field value column.
                fv.setColumn(ci);
                // now set the value.
                fv.setValue(parsedValue.value);
                // Reformatted before storing, so date values reach buildStatement in one fixed
                // textual form.
                formatDateValue(fv);
                // Keyed by the lower-cased resolved name. Names that differ only in case share one
                // entry, and the last one wins.
                fields.put(fv.getName().toLowerCase(), fv);
            }
        }
    }

    /**
     * Rewrites only non-null values of the two column type codes tested. Every other value is set
     * back unchanged.
     */
    public void formatDateValue(FieldValue fld) throws CoreException {
        // if the column this bound to is a date or datetime column, then we have to format the datetime into a legitimate datetime value
        String value = fld.getValue();
        int type = fld.getColumn().getType();
        if (value != null && (type == java.sql.Types.DATE || type == java.sql.Types.TIMESTAMP)) {
            DateValue dt = DateValue.parse(value, false, true);
            // Output is a four-digit year, a 'T' separator, time to the second, then a numeric
            // zone offset such as +0000.
            value = dt.format("yyyy-MM-dd'T'HH:mm:ssZ");
        }
        fld.setValue(value);
    }

    /**
     * processQuery
     * This function will process the query. It will process through all of the tables and columns.
     *
     * @param q The Query to determine
     */
    public void processRequest(LookupKey q) throws CoreException {
        // process each of the selected columns.
        processEach(q.getColumns());

        // The where clause is resolved against the context set before this call. The query's own
        // registry replaces that context only afterwards, for the condition and sort steps.
        if (q.getWhere() != null) {
            ArrayList<FieldValue> whereFields = new ArrayList();
            processCondition(q.getWhere(), whereFields, false);
        }
        // q is cast to SelectLookup from here on. A LookupKey of another kind throws
        // ClassCastException after its columns and where clause have already been processed.
        if (((SelectLookup) q).getColumnRegistry() != null) {
            setContext(((SelectLookup) q).getColumnRegistry());
        }
        if (((SelectLookup) q).getCondition() != null) {
            checkExpression(((SelectLookup) q).getCondition());
        }
        // Each sort field goes to processSort, and its result is not checked.
        if (((SelectLookup) q).getSortFields() != null) {
            for (FieldDescriptor srt : ((SelectLookup) q).getSortFields()) {
                processSort(srt);
            }

        }

        // this will build the statement for processing against the server.
        statement = buildStatement();
    }

    /**
     * The base version always throws, so execute fails for every action unless a subclass
     * overrides this.
     */
    public String buildStatement() throws CoreException {
        throw new CoreException("Generic Core", "You must override this method.");

    }

    public void processEach(NodeList<ColumnSpec> qs) throws CoreException {
        // hand each of the selected columns to processItem.
        for (ColumnSpec q: qs) {
            processItem(q);
        }
    }

    // this function should be overriden to handle the methods of processing each of the fields being selected.
    public boolean processItem(ColumnSpec qc) throws CoreException {
        return true;
    }

    /**
     * Override this function in order to process a condition.
     *
     * @param rc     {@link Condition} An expression to be processed.
     * @param fields [out] {@link ArrayList} Used to save state of an expression being processed.
     * @param negate {@link Boolean} Tracks whether to negate the result. This is used in such cases as a NOT
     *               query.
     * @return A true value indicating the operation has processed correctly.
     */
    public boolean processCondition(Condition rc, ArrayList<FieldValue> fields, boolean negate) throws CoreException {
        // Returns true only when every comparison reached was accepted. Rejected ones are also
        // added to errors.
        if (rc instanceof LogicalCondition) {
            LogicalCondition jc = (LogicalCondition) rc;
            LogicalOperator lo = jc.getOperator();
            // The left side of an And collects into its own list; the right side uses the caller's
            // list.
            ArrayList<FieldValue> leftFields = new ArrayList();
            // now the expression list
            boolean left = false;
            boolean right = false;
            // Only And descends into both sides. Any other operator goes to processBinary, left
            // and right stay false, and the result is false.
            if (lo == LogicalOperator.And) {
                left = this.processCondition(jc.getLeft(), leftFields, negate);
                right = this.processCondition(jc.getRight(), fields, negate);
            } else {
                // other operators are left to processBinary.
                this.processBinary((LogicalCondition) rc);
            }

            return right && left;
        } else if (rc instanceof NotCondition) {
            // negate is set, not flipped, so a NOT nested under another NOT still reaches the
            // comparison as negated.
            negate = true;
            return processCondition(((NotCondition) rc).getOperand(), fields, negate);
        } else {
            // Every condition that is neither binary nor NOT must be a ComparisonCondition.
            ComparisonCondition ce = (ComparisonCondition) rc;

            // this is actually a call to a filterable method.
            if (ce.getLeft() instanceof FunctionCall) {
                // The operator name is matched regardless of case, e.g. "contains" and "Contains"
                // both go to processContains.
                if (ce.getOperatorName().toUpperCase().equals("CONTAINS")) {
                    return processContains(ce);
                } else {
                    return processSimpleFilter(ce);
                }

            } else {
                // primarily the equals statement.
                ComparisonType cmd = ce.getComparisonType();
                ParsedOperand leftParse = new ParsedOperand();
                ParsedOperand rightParse = new ParsedOperand();
                // CUSTOM comparisons skip parseComparison. The base tryCustomFilter returns false
                // without adding an error.
                if (cmd == ComparisonType.CUSTOM) {
                    return tryCustomFilter(ce, leftParse, rightParse, this.context, cmd, "other:internalname", ce.getCustomValues());
                } else {
                    if (QueryUtils.parseComparison(ce, leftParse, rightParse, this.context, cmd, "other:internalname")) {
                        return addFilterOrRecord(cmd, leftParse, rightParse, negate, rc);
                    } else {
                        // An unparsable comparison is recorded as a where-clause error and makes
                        // the enclosing condition false.
                        errors.add(new QueryError(rc, ClauseType.Where));
                        return false;
                    }


                }

            }
        }
    }

    /**
     * on post processing of a conditional binary operation
     *
     * @param expr {@link LogicalCondition} The binary condition for post processing
     */
    public void processBinary(LogicalCondition expr) {

    }

    /**
     * tryCustomFilter
     * This function can be used to implement custom filter behavior
     *
     * @param ce              {@link ComparisonCondition} The condition expression to extract the arguments from.
     * @param leftParse       {@link ParsedOperand} An output variable to read the left-hand side of an expression into.
     * @param rightParse      {@link ParsedOperand} An output variable to read the right-and side of an expression into.
     * @param context         {@link ColumnRegistry} An object to resolve column information against.
     * @param comparisonType  {@link ComparisonType} An enum value to indicate the type of filter to apply.
     * @param propertyToRead  {@link String} A property to apply filtering to.
     * @param customValues    {@link String} Contains the values passed into the function.
     * @return {@link Boolean} True if custom filter was applied. And vice versa
     */
    public boolean tryCustomFilter(ComparisonCondition ce,
            ParsedOperand leftParse,
            ParsedOperand rightParse,
            ColumnRegistry context,
            ComparisonType comparisonType,
            String propertyToRead,
            String customValues) throws CoreException {
        //Do nothing
        return false;
    }

    /**
     * addFilter
     *
     * @param cmd      {@link ComparisonType} An enum valued to describe the comparison expected to take place.
     * @param leftSide {@link ParsedOperand} The left-hand side of the expression.
     * @param right    {@link ParsedOperand} The right-hand side of the expression
     * @param negate   {@link Boolean} Whether the expression is negated; a negated one is not added
     * @return {@link Boolean} Whether the addition of the filter was successful.
     */
    public boolean addFilter(ComparisonType cmd,
            ParsedOperand leftSide,
            ParsedOperand right,
            boolean negate) throws CoreException {
        // A column counts as filterable only if its other:filterable property reads as true, with
        // false when absent, and its supported-operator list allows cmd.
        boolean filterApplied = true;

        // the comparison must not be negated, and the column must be filterable and support the operator
        if (!negate && SqlNames.toBoolean(leftSide.column.getProperty("other:filterable"), false) && QueryUtils.supportsOperator(leftSide.column.getProperty("other:supportedoperators"), cmd)) {
            // Stored under the lower-cased column name, so a second filter on the same column
            // replaces the first.
            fieldsByName.put(leftSide.column.getName().toLowerCase(), new FieldValue(leftSide.value, right.value, cmd, leftSide.column));

        }
        else {
            filterApplied = false;
        }

        return filterApplied;

    }

    /**
     * addFilterOrRecord
     *
     * @param cmd        {@link ComparisonType} An enum value to describe the comparison expected to take place.
     * @param leftSide   {@link ParsedOperand} A left-hand side of the expression.
     * @param rightSide  {@link ParsedOperand} the right-hand side of the expression
     * @param negate     {@link Boolean} Whether to invert the expression.
     * @param rc         {@link Condition} The expression or condition that is being evaluated. Used for error output.
     * @return {@link Boolean} True if the addition was successful.
     */
    public boolean addFilterOrRecord(ComparisonType cmd, ParsedOperand leftSide, ParsedOperand rightSide, boolean negate, Condition rc) throws CoreException {
        // addFilter only reports the rejection. This records it in errors, where getErrors exposes
        // it after execute.
        boolean success = addFilter(cmd, leftSide, rightSide, negate);
        if (!success) {
            errors.add(new QueryError(rc, ClauseType.Where));
        }

        return success;
    }

    /**
     * processSimpleFilter
     *
     * @param ce {@link ComparisonCondition} An expression to be processed.
     * @return {@link Boolean} An output value to determine whether a filter was applied.
     */
    public boolean processSimpleFilter(ComparisonCondition ce) throws CoreException {
        // override to handle filter functions; ce.getLeft() gives the FunctionCall.

        return false;

    }

    /**
     * processContains
     *
     * @param ce {@link ComparisonCondition} The condition expression to process
     * @return {@link Boolean} A boolean value to determine whether a filter was applied.
     */
    public boolean processContains(ComparisonCondition ce) throws CoreException {
        ParsedOperand l = new ParsedOperand();
        ParsedOperand r = new ParsedOperand();
        // The function needs at least two arguments: a column reference first, then a value.
        NodeList q = ((FunctionCall) ce.getLeft()).getArguments();


        QueryUtils.parseColumn((ColumnExpression) q.get(0), l, this.context, "other:filtername");
        QueryUtils.parseValue((ValueExpression) q.get(1), r);

        // The right side holds a flag that defaults to true, and its inverse is passed as negate.
        // For example, "false" gives negate true, so here negate carries the case flag rather than
        // a NOT.
        boolean doCaseInsensitive = SqlNames.toBoolean((String) ((ValueExpression) ce.getRight()).getValue(), true);
        return addFilterOrRecord(ComparisonType.CONTAINS, l, r, !doCaseInsensitive, ce);
    }

    /**
     * processSort
     * The most basic sorting information.
     *
     * @param srt {@link FieldDescriptor} sort field to be applied
     */
    public boolean processSort(FieldDescriptor srt) throws CoreException {
        return true;
    }

    /**
     * processExpression
     *
     * @param rc {@link Condition} the expression to be processed
     * @return {@link Boolean} the result of whether the expression has been properly processed
     */
    public boolean processExpression(Condition rc) throws CoreException {
        return true;
    }

    /**
     * checkExpression
     *
     * @param rc {@link Condition} An expression to be validated
     * @return {@link Boolean} the result of whether the expression has been properly processed.
     */
    public boolean checkExpression(Condition rc) throws CoreException {
        return true;
    }

    /**
     * setQuery
     * This is the actual LookupKey.
     *
     * @param q The actual LookupKey.
     */
    public void setQuery(LookupKey q) {
        query = q;
    }

    /**
     * setContext
     *
     * @param ctx A resolvable context object with which to resolve all query items.
     */
    public void setContext(ColumnRegistry ctx) {
        this.context = ctx;
    }

    /**
     * setConnection
     *
     * @param conn An object to reference the connection.
     */
    public void setConnection(TableInfo conn) {
        this.connection = conn;

    }

    /**
     * setEntityName
     *
     * @param tn The name of the entity.
     */
    public void setEntityName(String tn) {
        this.entityName = tn;

    }

    /**
     * setStatement
     *
     * @param stmt The statement to execute against the backing database.
     */
    public void setStatement(String stmt) {
        statement = stmt;
    }

    public void setAction(CommandAction action) {
        this.action = action;

    }

    /**
     * Setter for alias; empty values are ignored.
     *
     * @param tableAlias
     */
    public void setAlias(String tableAlias) {
        // A null or empty value keeps the previous alias.
        if(!SqlNames.isNullOrEmpty(tableAlias))
            alias = tableAlias;
    }

    public void setIgnoreMissing(boolean ignore) {
        ignoreMissing = ignore;

    }

    public void setOrderBy(String ob) {
        this.orderBy = ob;
    }

    public void setRowLimit(int limit) {
        this.rowLimit = limit;
    }


    // getter methods for the query command.
    public String getStatement() {
        return statement;
    }

    public Hashtable<String, FieldValue> getFieldsByName() {
        return fieldsByName;
    }

    public String getEntityName() {
        return entityName;
    }

    public ColumnRegistry getContext() {
        return context;

    }

    public ArrayList<QueryError> getErrors() {
        return errors;
    }


    /**
     *
     * ================================== TABLE CALC FUNCTIONS =========================================
     * 
     * These functions are used throughout to build-out the table
     */

    public static String buildFieldList(Hashtable<String, FieldValue> columnsData, String[] columnMap,
            boolean leaveQuoted) throws CoreException {
        // The overloads fill in false for whichever of useInternal, appendAll, removeExtra and
        // reverse they do not take.
        return buildFieldList(columnsData, columnMap, leaveQuoted, false, false);
    }

    public static String buildFieldList(Hashtable<String, FieldValue> columnsData, String[] columnMap,
            boolean leaveQuoted, boolean appendAll) throws CoreException {
        return buildFieldList(columnsData, columnMap, leaveQuoted, false, appendAll);
    }

    /**
     * buildFieldList builds the list of input fields that can be used throughout the procedure
     * to build-out the functions.
     *
     * @param columnsData Column data of the columns
     * @param columnMap array of the columns to be queried against
     * @param leaveQuoted whether or not to leave the columns double quoted
     * @param useInternal whether or not to use the internal column names
     * @param appendAll whether or not to append the remaining fields
     * @return the field list
     *
     * @throws CoreException
     */
    public static String buildFieldList(Hashtable<String, FieldValue> columnsData, String[] columnMap,
            boolean leaveQuoted, boolean useInternal, boolean appendAll) throws CoreException {
        return buildFieldList(columnsData, columnMap, leaveQuoted, useInternal, appendAll, false);

    }

    public static String buildFieldList(Hashtable<String, FieldValue> columnsData, String[] columnMap,
            boolean leaveQuoted, boolean useInternal, boolean appendAll, boolean removeExtra) throws CoreException {
        return buildFieldList(columnsData, columnMap, leaveQuoted, useInternal, appendAll, removeExtra, false);

    }

    /**
     * buildFieldList builds the list of input fields that can be used throughout the procedure
     * to build-out the functions.
     *
     * @param columnsData
     * @param columnMap array of the columns to be queried against
     * @param leaveQuoted whether or not to leave the columns double quoted
     * @param useInternal whether or not to use the internal column names
     * @param appendAll whether or not to append the remaining fields
     * @param removeExtra whether or not to remove extra columns..
     * @param reverse whether or not to reorder the keys first
     *
     * @return the field list
     *
     * @throws CoreException
     */
    public static String buildFieldList(Hashtable<String, FieldValue> columnsData, String[] columnMap,
            boolean leaveQuoted, boolean useInternal, boolean appendAll,
            boolean removeExtra, boolean reverse) throws CoreException {
        // Builds one entry per key, renders them through QueryUtils, and may prune columnsData in
        // place.
        ArrayList<FieldEntry> fields = new ArrayList<>();
        // Without reverse, the order is whatever the Hashtable enumeration gives. With it, the
        // keys pass through SqlNames.reorder first.
        if (reverse) {
            // Sized from size() at the start, so columnsData must not change while the keys are
            // copied.
            String[] colKeys = new String[columnsData.size()];
            Enumeration enKeys = columnsData.keys();
            int i = 0;
            while (enKeys.hasMoreElements()) {
                colKeys[i] = (String) enKeys.nextElement();
                i++;
            }
            colKeys = SqlNames.reorder(colKeys);
            for (String colKey : colKeys) {
                FieldValue columnDescr = columnsData.get(colKey);
                addFieldEntry(fields, useInternal, columnDescr);
            }
        } else {
            Enumeration enKeys = columnsData.keys();
            while (enKeys.hasMoreElements()) {
                FieldValue columnDescr = columnsData.get((String) enKeys.nextElement());
                addFieldEntry(fields, useInternal, columnDescr);
            }

        }

        String fieldList = QueryUtils.buildFieldList(fields, columnMap, useInternal, leaveQuoted);
        // Once the remaining fields are appended, fields is emptied. A removeExtra pass after this
        // finds no matches and removes every key from columnsData.
        if (appendAll) {
            String additionalFields = QueryUtils.buildRemainingFields(fields, true);
            fieldList += additionalFields;
            fields = new ArrayList<>();
        }

        // Mutates the caller's table: keys with no matching entry in fields are deleted.
        if (removeExtra) {
            // now we want to loop over the columnsData
            //And we want to remove columns after the fact so as to exclude those
            //          columns from further hierarchy checks
            ArrayList<String> columnsToRemove = new ArrayList();
            Enumeration<String> eConColumns = columnsData.keys();
            while (eConColumns.hasMoreElements()) {
                boolean addConName = true;
                String conColumn = eConColumns.nextElement();
                for (FieldEntry field : fields) {
                    if (SqlNames.namesMatch(conColumn, field.columnName)) {
                        addConName = false;
                        break;
                    }
                }
                if (addConName) {
                    columnsToRemove.add(conColumn);
                }
            }
            for (String column : columnsToRemove) {
                columnsData.remove(column);
            }
        }

        return fieldList;
    }

    private static void addFieldEntry(ArrayList<FieldEntry> fields, boolean useInternal, FieldValue columnDescr) {
        // With no column information, the field's own name serves as both names.
        if (columnDescr.getColumn() == null) {
            //dummy field entry
            fields.add(new FieldEntry(columnDescr.getName(), columnDescr.getValue(), columnDescr.getName(), ""));
        } else {
            String colName = columnDescr.getName();
            // The internal name is used only when non-empty; otherwise the field name stays.
            if (useInternal) {
                String internalColName = columnDescr.getColumn().getProperty("other:internalname");
                if (!SqlNames.isNullOrEmpty(internalColName)) {
                    colName = internalColName;
                }
            }
            fields.add(new FieldEntry(colName, columnDescr.getValue(), columnDescr.getColumn().getName(), ""));
        }
    }

    /**
     * Builds a query string from name/value pairs, e.g. a=1 and b=x gives "?a=1&b=x", and an empty
     * list gives "". Only values pass through SqlNames.encode; names are appended as given.
     */
    public String buildQueryString(ArrayList<FieldValue> updates) {
        StringBuilder sb = new StringBuilder();
        int col = 0;
        int numcols = updates.size();
        if (numcols > 0) {
            sb.append("?");
        }
        while (col < numcols) {
            String param = updates.get(col).getName() + "=" +SqlNames.encode(updates.get(col).getValue());
            // The last pair gets no trailing separator.
            sb.append((col == (numcols - 1) ? param : (param + "&")));
            col++;
        }
        return sb.toString();
    }
}
