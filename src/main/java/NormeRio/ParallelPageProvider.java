package NormeRio;

import java.util.LinkedList;

/** Queue of page specs still to read (the number of the page before, or ParallelSlicing:name:value). */
public class ParallelPageProvider implements PageProvider {
    private final LinkedList<String> pages = new LinkedList<String>();
    private boolean sliced;
    private int firstPage = 1;

    public synchronized void addPage(String spec) {
        pages.add(spec);
    }

    /** The next queued spec, or null when none is left. */
    public synchronized String nextPage() {
        return pages.poll();
    }

    public void setSliced(boolean sliced) {
        this.sliced = sliced;
    }

    public void setFirstPage(int page) {
        firstPage = page;
    }

    /** Queues the pages after the first up to this one, for other readers. */
    public void setLastPage(int page) {
        for (int p = firstPage + 1; p <= page; p++) {
            addPage(String.valueOf(p - 1));
        }
    }

    public static int parsePageNumber(String spec, int[] parts) {
        String[] fields = ZendeskUtils.split(spec, ":");
        parts[0] = ZendeskUtils.parseInt(fields[fields.length - 1], 0);
        return parts[0];
    }
}
