package NormeRio;

public final class AddConstraintCommand
    extends SchemaCommand
{
    private final ConstraintDefinition constraint;
    private final QualifiedName connectionInfo;

    public AddConstraintCommand(QualifiedName sourceInfo, ConstraintDefinition spec)
    {
        super(CommandType.ADD_CONSTRAINT);
        connectionInfo = sourceInfo;
        constraint = spec;
    }

    /**
     * Leaves connectionInfo null, so callers of getConnectionInfo must allow for that.
     */
    public AddConstraintCommand(ConstraintDefinition spec)
    {
        this(null, spec);
    }

    public ConstraintDefinition getConstraint()
    {
        return constraint;
    }

    public QualifiedName getConnectionInfo()
    {
        return connectionInfo;
    }
}
