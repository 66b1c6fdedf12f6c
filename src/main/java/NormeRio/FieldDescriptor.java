package NormeRio;

/**
 * Pairs a query element with its source and its required and primary flags. All fields are final.
 */
public class FieldDescriptor implements Copyable {

    // ------------------------------------------------------------------------
    //               I N S T A N C E   V A R I A B L E S
    // ------------------------------------------------------------------------

    private final QueryElement descriptor;

    private final SourceInfo source;

    private final boolean required;

    private final boolean primary;

    // ------------------------------------------------------------------------
    //                      C O N S T R U C T O R S
    // ------------------------------------------------------------------------

    public FieldDescriptor ( final QueryElement descriptor, final SourceInfo source,
        final boolean required, final boolean primary ) {

        this.descriptor = descriptor;
        this.source = source;
        this.required = required;
        this.primary = primary;
    }

    // ------------------------------------------------------------------------
    //                      P U B L I C   M E T H O D S
    // ------------------------------------------------------------------------

    public String getName() {
        // Set values supply their column name and expressions supply their formatted identifier.
        // Any other element type gives null.
        if ( descriptor instanceof SetValue ) {
            return ( ( SetValue ) descriptor ).getColumnName();
        } else if ( descriptor instanceof ValueExpression ) {
            return (( ValueExpression ) descriptor ).getIdentifier().format( "" );
        }
        return null;
    }

    public SourceInfo getSource() {
        return source;
    }

    public QueryElement getDescriptor() {
        return descriptor;
    }

    public boolean isRequired () {
        return required;
    }

    public boolean isPrimary () {
        return primary;
    }

    @Override
    public Object clone() {
        // The copy shares the same descriptor and source references; only the wrapper is new.
        return new FieldDescriptor( descriptor, source, required, primary );
    }
}
