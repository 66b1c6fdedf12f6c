package NormeRio;

/**
 * Base of the parsed statements. The source is the statement's SQL text.
 */
abstract class LookupKey implements Cloneable {
    protected final Object source;

    protected LookupKey(Object source) {
        this.source = source;
    }

    public void accept(Visitor visitor) throws Exception {
        visitor.visit(this);
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The object the statement names (table, view, database), or null. */
    public String getObjectName() {
        return null;
    }

    public NodeList<SelectExpression> getSelectItems() {
        return new NodeList<SelectExpression>();
    }

    /** The table or procedure the statement reads from, or null. */
    public Object getTarget() {
        return null;
    }

    /** The variables the statement refers to. */
    public NodeList<ColumnSpec> getColumnSpecs() {
        return new NodeList<ColumnSpec>();
    }

    public Condition getWhere() {
        return null;
    }

    public NodeList<ColumnSpec> getColumns() {
        return new NodeList<ColumnSpec>();
    }

    /** The database the statement names, or null. */
    public String getDatabase() {
        return null;
    }

    @Override
    public String toString() {
        return source == null ? getClass().getSimpleName() : source.toString();
    }

    /** Zendesk operations: the table the statement names. */
    public String getTableName() {
        return getObjectName();
    }

    /** Zendesk operations: the column = value pairs of the statement. */
    public ValueList<SetValue> getSetValues() {
        ValueList<SetValue> values = new ValueList<SetValue>();
        for (ColumnSpec spec : getColumns()) {
            values.add(new SetValue(spec.getName(), spec.getExpression()));
        }
        return values;
    }
}
