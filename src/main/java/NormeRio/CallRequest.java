package NormeRio;

import java.util.Hashtable;

/** One call of a table's operation: the statement, request, parameters and what is asked for. */
class CallRequest {
    private final ProviderStatement statement;
    private final QueryRequest request;
    private final ParameterList parameters;
    private final int cursorType;
    private final Object schema;
    private final int scope;
    private final CallType type;
    private final Hashtable properties;

    CallRequest(ProviderStatement statement, QueryRequest request, ParameterList parameters, int cursorType, Object schema, int scope,
        CallType type, Hashtable properties) {
        this.statement = statement;
        this.request = request;
        this.parameters = parameters;
        this.cursorType = cursorType;
        this.schema = schema;
        this.scope = scope;
        this.type = type;
        this.properties = properties == null ? new Hashtable() : properties;
    }

    /** An info call of the table definition at this path. */
    public static CallRequest forPath(String path, Hashtable properties) {
        return new CallRequest(null, null, null, 0, path, 0, CallType.CALL_INFO, properties);
    }

    public ProviderStatement getStatement() {
        return statement;
    }

    public QueryRequest getRequest() {
        return request;
    }

    public ParameterList getParameters() {
        return parameters;
    }

    public int getCursorType() {
        return cursorType;
    }

    /** The table name (or a definition path for info calls). */
    public Object getSchema() {
        return schema;
    }

    public int getScope() {
        return scope;
    }

    public CallType getType() {
        return type;
    }

    public Hashtable getProperties() {
        return properties;
    }
}
