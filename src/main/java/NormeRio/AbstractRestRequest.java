package NormeRio;

/**
 * Abstract class representing a request with a default query and method.
 *
 */
public abstract class AbstractRestRequest extends RequestBase implements RequestHandler
{
	/**
	 * Prepares and sends request of this type.
	 * 
	 * @param source source of request that has initiated this request
	 * @throws RequestException if some serious error occurs
	 */
	@Override
	public void execute(SourceRequest source) throws RequestException
	{
		// Order matters: sendRequest uses the fields that initialize sets.
		initialize(source);
		sendRequest();
	}

	/**
	 * Takes over the source and assigns the default query and method.
	 * 
	 * @param source source of request that has initiated this request
	 * @throws RequestException if some serious error occurs
	 */
	public void initialize(SourceRequest source) throws RequestException
	{
		// query and method are assigned after initFrom, so they override whatever initFrom left in
		// them.
		initFrom(source);
		
		// assign default values for query and method
		query = "/"; //$NON-NLS-1$
		method = "get"; //$NON-NLS-1$
	}

	/**
	 * Prepares the request, configures it and sends it.
	 * 
	 * @throws RequestException if some serious error occurs
	 */
	public void sendRequest() throws RequestException
	{
		// prepareRequest runs before the fields are copied into request, so subclasses set their
		// own query or method there.
		prepareRequest();
		
		request.setTarget(target);
		request.setQuery(query);
		request.setMethod(method);

		dispatch(connection, context, request);
	}

	/**
	 * Method to prepare the request to be executed
	 * 
	 * @throws RequestException if some serious error occurs
	 */
	public abstract void prepareRequest() throws RequestException;

	@Override
	public String getName()
	{
		return ""; //$NON-NLS-1$
	}

}
