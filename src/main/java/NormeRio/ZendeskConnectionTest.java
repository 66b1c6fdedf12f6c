/*
 * Checks connectivity by running a GET through RestRequestFunction for at most one user record
 * under the configured url, reading the response from the "/json/" root.
 */
package NormeRio;

public class ZendeskConnectionTest extends ZendeskConnectorBase implements ConnectorFunction {

    @Override
    public void execute( ExecutionContext context ) throws ConnectorException {
        this.init( context );
        // Validates that a connection was made by receiving a
        // single json record.
        String url = params.get( "url" );
        url += "/api/v2/users.json?page=1&per_page=1";
        params.put( "repeatelementxpath", JSON_PATH_PREFIX );
        params.put( "requesttype", "GET" );
        // Overwrites the "url" param with the full endpoint before the request is invoked.
        params.put( "url", url );
        context.invoke( new RestRequestFunction(), params );
    }

    @Override
    public String initStatement() {
        return "";
    }
}
