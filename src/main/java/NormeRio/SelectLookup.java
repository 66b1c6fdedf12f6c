/*
 * Holds the parsed parts of one SELECT: the select items, column specs, source table, WHERE
 * condition, DISTINCT flag, ORDER BY terms, and limit and offset. The fields are package-visible
 * and are read back through the LookupKey overrides and plain getters.
 */
package NormeRio;

import java.util.ArrayList;
import java.util.List;

/**
 * SELECT items [FROM table] [WHERE condition] [ORDER BY ...] [LIMIT [offset,] count].
 */
class SelectLookup extends LookupKey {
    final NodeList<SelectExpression> items = new NodeList<SelectExpression>();
    final NodeList<ColumnSpec> variables = new NodeList<ColumnSpec>();
    /**
     * orderBy and descending are parallel lists: descending.get(i) gives the direction of
     * orderBy.get(i).
     */
    final List<Expression> orderBy = new ArrayList<Expression>();
    final List<Boolean> descending = new ArrayList<Boolean>();
    TableReference from;
    Condition where;
    boolean distinct;
    /**
     * -1 means no row limit, and the offset starts at 0.
     */
    long limit = -1;
    long offset;

    public SelectLookup(Object source) {
        super(source);
    }

    @Override
    public NodeList<SelectExpression> getSelectItems() {
        return items;
    }

    @Override
    public Object getTarget() {
        return from;
    }

    @Override
    public NodeList<ColumnSpec> getColumnSpecs() {
        return variables;
    }

    @Override
    public Condition getWhere() {
        return where;
    }

    /** Adds a condition with AND. */
    public void addCondition(Condition c) {
        where = where == null ? c : new LogicalCondition(where, LogicalOperator.And, c);
    }

    @Override
    public String getObjectName() {
        // A select without FROM, such as SELECT 1, has no target, so both the object name and the
        // database read as null.
        return from == null ? null : from.getName();
    }

    @Override
    public String getDatabase() {
        return from == null ? null : from.getSchema();
    }

    public boolean isTableless() {
        return from == null;
    }

    public boolean isDistinct() {
        return distinct;
    }

    public List<Expression> getOrderBy() {
        return orderBy;
    }

    public boolean isDescending(int i) {
        // Unboxes the flag at i, so i must be below the number of ORDER BY terms.
        return descending.get(i);
    }

    /** The row limit, -1 for none. */
    public long getLimit() {
        return limit;
    }

    public long getOffset() {
        return offset;
    }

    // QueryCommand: no column registry of its own, no further condition; ORDER BY is the engine's, not sent.
    public ColumnRegistry getColumnRegistry() {
        return null;
    }

    public Condition getCondition() {
        return null;
    }

    public Iterable<FieldDescriptor> getSortFields() {
        return null;
    }
}
