package NormeRio;

/** Queues a further page; its spec comes back as the rows@next parameter of the next call. */
public interface PageProvider {
    void addPage(String spec);
}
