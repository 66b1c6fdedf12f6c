package NormeRio;

/**
 * CALL name(args) or EXEC name args: a procedure call whose arguments are named columns
 * (name => value, @name = value) or positional ones (no name).
 */
class ProcedureCallStatement extends LookupKey {
    final NodeList<ColumnSpec> arguments = new NodeList<ColumnSpec>();
    private final TableReference procedure;

    public ProcedureCallStatement(Object source, TableReference procedure) {
        super(source);
        this.procedure = procedure;
    }

    /** The procedure name. */
    @Override
    public Object getTarget() {
        return procedure.getName();
    }

    @Override
    public String getObjectName() {
        return procedure.getName();
    }

    @Override
    public String getDatabase() {
        return procedure.getSchema();
    }

    @Override
    public NodeList<ColumnSpec> getColumns() {
        return arguments;
    }
}
