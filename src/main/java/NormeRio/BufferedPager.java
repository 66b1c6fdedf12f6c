package NormeRio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** Every page read at once into one list (queries the engine evaluates over all rows). */
class BufferedPager extends DataPager {
    BufferedPager(AbstractDataProvider provider, ConnectionProperties properties, CallDocument doc, ProviderStatement statement,
        QueryRequest request, ParameterList parameters, Object schema, Hashtable schemas) {
        super(provider, doc, request);
    }

    @Override
    public boolean nextPage() throws Exception {
        List<DataRow> all = new ArrayList<DataRow>();
        boolean read = false;
        while (super.nextPage()) {
            all.addAll(rows);
            read = true;
        }
        rows = all;
        return read;
    }
}
