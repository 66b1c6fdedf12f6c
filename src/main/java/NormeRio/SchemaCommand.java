package NormeRio;

/** A DDL command on a table's schema. */
public abstract class SchemaCommand {
    private final CommandType type;

    protected SchemaCommand(CommandType type) {
        this.type = type;
    }

    public CommandType getType() {
        return type;
    }
}
