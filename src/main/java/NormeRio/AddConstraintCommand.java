/*
 * Immutable ADD_CONSTRAINT schema command that holds a constraint definition and, optionally, the
 * qualified name of the table it targets; both values are only read back through getters.
 */
package NormeRio;

public final class AddConstraintCommand
    extends SchemaCommand
{
    private final ConstraintDefinition constraint;
    private final QualifiedName tableName;

    public AddConstraintCommand(QualifiedName name, ConstraintDefinition spec)
    {
        super(CommandType.ADD_CONSTRAINT);
        tableName = name;
        constraint = spec;
    }

    /**
     * Leaves tableName null, so callers of getTableName must allow for that.
     */
    public AddConstraintCommand(ConstraintDefinition spec)
    {
        this(null, spec);
    }

    public ConstraintDefinition getConstraint()
    {
        return constraint;
    }

    public QualifiedName getTableName()
    {
        return tableName;
    }
}
