package NormeRio;

/**
 * A plan for a query, with its log and catalog.
 */
interface QueryPlan {
    void setLogger(Logger logger);

    void setCatalog(String catalog);

    void setQuery(QueryNode query);
}
