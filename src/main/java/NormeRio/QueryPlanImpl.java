/*
 * Keeps the optimizer stage given at construction, and stores the logger, catalog and query passed
 * through the QueryPlan setters, which only assign fields.
 */
package NormeRio;

/**
 * A query plan built on the optimizer stage.
 */
class QueryPlanImpl implements QueryPlan {
    private final QueryOptimizer optimizer;
    private Logger logger;
    private String catalog;
    private QueryNode query;

    public QueryPlanImpl(QueryOptimizer optimizer) {
        this.optimizer = optimizer;
    }

    @Override
    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    @Override
    public void setQuery(QueryNode query) {
        this.query = query;
    }
}
