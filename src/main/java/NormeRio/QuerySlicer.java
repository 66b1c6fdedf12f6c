package NormeRio;

/** Splits a query into slices read one after the other (the QuerySlicer option names the class). */
interface QuerySlicer {
    QueryRequest[] slice(ConnectionProperties properties, QueryRequest request) throws Exception;
}
