package NormeRio;

/** A condition the backend cannot apply, and the clause it came from. */
class QueryError {
    private final Condition condition;
    private final ClauseType clause;

    QueryError(Condition condition, ClauseType clause) {
        this.condition = condition;
        this.clause = clause;
    }

    public Condition getCondition() {
        return condition;
    }

    public ClauseType getClause() {
        return clause;
    }
}
