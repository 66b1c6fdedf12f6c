/*
 * Reads every page of a call into one list on the first nextPage. The base pager reads the first
 * page. Then each round starts up to ParallelLevel threads, each on a new document from the same
 * call set to one pending page spec, and the specs each read asks for next join the shared list.
 * The loop waits for all of a round's threads before the next round and ends when no spec is left
 * or a read failed.
 */
package NormeRio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** Every page at once: the pages the operation asks for after the first are read by up to ParallelLevel threads. */
class ParallelPager extends DataPager {
    private final int level;
    private final CallRequest call;

    ParallelPager(AbstractDataProvider provider, ConnectionProperties properties, CallDocument doc, ProviderStatement statement,
        QueryRequest request, ParameterList parameters, int cursorType, Object schema, Hashtable schemas, int scope) {
        super(provider, doc, request);
        // Values below 1 become 1, so each round runs at least one thread.
        this.level = Math.max(1, properties.getIntProperty("ParallelLevel", 1));
        this.call = doc.getRequest();
    }

    @Override
    public boolean nextPage() throws Exception {
        // Non-null rows means the pages were already read, so a second call returns false.
        if (rows != null || !super.nextPage()) {
            return false;
        }
        final List<DataRow> all = new ArrayList<DataRow>(rows);
        final List<String> specs = pending(doc);
        final List<Exception> errors = new ArrayList<Exception>();
        while (!specs.isEmpty() && errors.isEmpty()) {
            List<Thread> threads = new ArrayList<Thread>();
            for (int i = 0; i < level; i++) {
                final CallDocument page = provider.getSchemaHelper().createDocument(call, null);
                // Threads started earlier in this round may already be appending specs, so the
                // spec is taken under the same lock they use.
                synchronized (all) {
                    if (specs.isEmpty()) {
                        break;
                    }
                    page.startAt(specs.remove(0));
                }
                Thread t = new Thread() {
                    public void run() {
                        try {
                            List<DataRow> data = read(page);
                            synchronized (all) {
                                all.addAll(data);
                                specs.addAll(pending(page));
                            }
                        } catch (Exception e) {
                            synchronized (all) {
                                errors.add(e);
                            }
                        }
                    }
                };
                t.start();
                threads.add(t);
            }
            for (Thread t : threads) {
                t.join();
            }
        }
        // Only the first recorded error is thrown.
        if (!errors.isEmpty()) {
            throw errors.get(0);
        }
        // First-page rows come first, and later pages are appended in the order their threads
        // finished, not in page order.
        rows = all;
        return true;
    }

    /** The pages a read asked for next. */
    private static List<String> pending(CallDocument page) {
        List<String> specs = new ArrayList<String>();
        if (page.getNextPage() != null) {
            specs.add(page.getNextPage());
        }
        for (String spec; (spec = page.getPageProvider().nextPage()) != null;) {
            specs.add(spec);
        }
        return specs;
    }
}
