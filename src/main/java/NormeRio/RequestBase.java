package NormeRio;

/** Base of a request taken over from a source request and handed to dispatch. */
public abstract class RequestBase {
    protected String query;
    protected String method;
    protected String target;
    protected Object connection;
    protected Object context;
    protected final Request request = new Request();

    protected void initFrom(SourceRequest source) {
        connection = source.connection;
        context = source.context;
        target = source.target;
    }

    /** Hands the prepared request on; a subclass sends it over its connection. */
    protected void dispatch(Object connection, Object context, Request request) throws RequestException {
        if (connection == null) {
            throw new RequestException("No connection to send " + request.method + " " + request.target + request.query);
        }
    }

    /** The description of one request. */
    public static class Request {
        String target;
        String query;
        String method;

        public void setTarget(String target) {
            this.target = target;
        }

        public void setQuery(String query) {
            this.query = query;
        }

        public void setMethod(String method) {
            this.method = method;
        }
    }
}
