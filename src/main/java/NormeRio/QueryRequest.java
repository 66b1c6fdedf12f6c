package NormeRio;

/** One request to a driver provider: the parsed query, its kind (4: procedure call) and schema. */
class QueryRequest {
    private final SqlQuery query;
    private final int sqlType;
    private final String schemaName;

    QueryRequest(SqlQuery query, int sqlType, String schemaName) {
        this.query = query;
        this.sqlType = sqlType;
        this.schemaName = schemaName;
    }

    public SqlQuery getQuery() {
        return query;
    }

    public int getSqlType() {
        return sqlType;
    }

    public String getSchemaName() {
        return schemaName;
    }
}
