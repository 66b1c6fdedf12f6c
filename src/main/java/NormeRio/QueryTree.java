package NormeRio;

/** The SELECT tree of a driver query: its select list and limit. */
class QueryTree {
    private final SelectLookup select;

    QueryTree(SelectLookup select) {
        this.select = select;
    }

    public SelectLookup getSelect() {
        return select;
    }

    public NodeList<SelectExpression> getSelectList() {
        return select.getSelectItems();
    }

    /** Every query is read as parsed. */
    public boolean needsRewrite() {
        return false;
    }

    public int getLimit() {
        return (int) select.getLimit();
    }
}
