package NormeRio;

/**
 * Visits statement nodes.
 */
interface Visitor {
    void visit(LookupKey key) throws Exception;
}
