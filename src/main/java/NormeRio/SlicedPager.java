/*
 * Reads the slices in order, one pager at a time. The provider creates each pager for its slice,
 * using the shared statement, parameters, cursor type, scope, rest name and schemas. The current
 * slice's pager supplies both the rows and the next-page token.
 */
package NormeRio;

import java.util.Hashtable;
import java.util.List;

/** The slices of a query read one after the other, each through its own pager. */
class SlicedPager extends DataPager {
    private final QueryRequest[] slices;
    private final ProviderStatement statement;
    private final ParameterList parameters;
    private final int cursorType;
    private final int scope;
    private final String restName;
    private final Hashtable schemas;
    private int slice = -1;
    private DataPager current;

    SlicedPager(AbstractDataProvider provider, ProviderStatement statement, QueryRequest[] slices, ParameterList parameters, int cursorType,
        int scope, String restName, Hashtable schemas) {
        // slices must hold at least one request, because the first one is read here.
        super(provider, null, slices[0]);
        this.slices = slices;
        this.statement = statement;
        this.parameters = parameters;
        this.cursorType = cursorType;
        this.scope = scope;
        this.restName = restName;
        this.schemas = schemas;
    }

    @Override
    public boolean nextPage() throws Exception {
        // A fresh pager's own rows are used if it has any; otherwise nextPage is asked for its
        // first page. A slice that yields nothing is skipped, so if slice 0 is empty, slice 1 is
        // read.
        while (current == null || !current.nextPage()) {
            if (++slice >= slices.length) {
                return false;
            }
            current = provider.createDataPager(statement, slices[slice], parameters, cursorType, scope, restName, schemas);
            if (!current.getRows().isEmpty()) {
                break;
            }
        }
        rows = current.getRows();
        return true;
    }

    @Override
    public String getNextPageToken() {
        return current == null ? null : current.getNextPageToken();
    }
}
