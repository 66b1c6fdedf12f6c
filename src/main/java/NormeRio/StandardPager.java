package NormeRio;

import java.util.Hashtable;

/** One page at a time: the cursor reads the next page when it has used the rows of this one. */
class StandardPager extends DataPager {
    StandardPager(AbstractDataProvider provider, ConnectionProperties properties, CallDocument doc, ProviderStatement statement,
        QueryRequest request, ParameterList parameters, Object schema, Hashtable schemas) {
        super(provider, doc, request);
    }
}
