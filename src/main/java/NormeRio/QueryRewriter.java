package NormeRio;

import java.util.Hashtable;

/** Rewrites a query against the table schemas; a parsed tree never asks for it (needsRewrite). */
class QueryRewriter {
    public static SqlQuery rewrite(SqlQuery query, Hashtable schemas, Object options) {
        return query;
    }
}
