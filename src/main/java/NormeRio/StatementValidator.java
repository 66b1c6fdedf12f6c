package NormeRio;

/**
 * Refuses statements a provider cannot run: a data change without a target table.
 */
class StatementValidator {

    StatementValidator(Object options) {
    }

    public void validate(LookupKey statement, Object context) throws UnsupportedException {
        if (statement instanceof ModifyLookup && statement.getTarget() == null) {
            throw new UnsupportedException(Messages.format("The statement has no target table: {0}", statement));
        }
    }
}
