/*
 * Lets the inherited nextPage run once. The read flag makes every later call return false, so only
 * the first call reaches DataPager.nextPage.
 */
package NormeRio;

import java.util.Hashtable;

/** One call, whatever further page it asks for (writes, counts). */
class SinglePager extends DataPager {
    private boolean read;

    SinglePager(AbstractDataProvider provider, ConnectionProperties properties, CallDocument doc, ProviderStatement statement,
        QueryRequest request, ParameterList parameters, Object schema, Hashtable schemas) {
        super(provider, doc, request);
    }

    @Override
    public boolean nextPage() throws Exception {
        if (read) {
            return false;
        }
        read = true;
        return super.nextPage();
    }
}
