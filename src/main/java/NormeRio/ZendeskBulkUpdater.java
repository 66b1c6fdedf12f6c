package NormeRio;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Updates Zendesk records through the REST API, either through the statement,
 * in bulk through update_many, or one record at a time.
 */
public class ZendeskBulkUpdater extends ZendeskConnectorBase
	implements RecordListener, ConnectorFunction
{
	@Override
	public void execute(ExecutionContext params)
		throws OperationException
	{
		boolean usingFilter = false;

		this.init(params);

		usingFilter = this.query.getUpdate().getFilter() != null;

		if (usingFilter)
			filterValue =
				this.query.getUpdate().getFilter().getText();

		// With a filter, update each record unless updateMany mode is set.
		if (!usingFilter || updateMany)
		{
			// Without a filter no record set is needed.
			if (!usingFilter)
				getSchedulePath();
			else
				collectCustomColumns();
		}
		else
		{
			updateEachItem();
		}
	}

	private void collectCustomColumns() throws OperationException
	{
		// Resource specific bulk update endpoint.
		String updateUrl =
			baseUrl + "/api/v2/" +
			tableName.toLowerCase() +
			"/update_many.json";

		ResultRows records = openRecordSet(
			this.query.getUpdate().getFilter().getText());
		
		RecordXmlBuilder xmlUtils = new RecordXmlBuilder(
			records,
			this.query.getUpdate().getFilter().getParameters(),
			this.query.getUpdate().getColumns(),
			this.query.getUpdate().getValues(),
			connection);
		
		for (String strSchXml : buildRecordXmls(records, xmlUtils))
		{
			AsyncJobRequest ajr = new AsyncJobRequest(
				strSchXml, 
				updateUrl, 
				params, 
				context, 
				statementType);
				
			Vector results = buildResults(ajr.execute());

			if (ajr.isCompleted())
				applyResults(results);
		}
		writeResults();
	}

	private void getSchedulePath() throws OperationException
	{
		configureRequest();

		statement.prepare();
		
		String postPath = statement.getPath();
		params.set("url", baseUrl + postPath);

		String strParams = buildFieldXml();
		params.set("postdata", strParams);
		context.execute(new RestRequestFunction(), this.params, this);

		writeResults();
	}

	private void updateEachItem() throws OperationException
	{
		ResultRows records = openRecordSet(filterValue);
		RecordXmlBuilder xmlUtils = new RecordXmlBuilder(records,
			this.query.getUpdate().getFilter().getParameters(),
			this.query.getUpdate().getColumns(),
			this.query.getUpdate().getValues(),
			connection);

		// One request per record; the map holds the record URI and its post data.
		Hashtable updateMap =
			buildRecordMap(records, xmlUtils, tableName.toLowerCase().substring(0, tableName.length() - 1));

		configureRequest();

		Vector newResults = new Vector();

		for (Enumeration keys = ZendeskUtils.keys(updateMap);
			keys.hasMoreElements();)
		{
			String URI = (String) keys.nextElement();
			String strSchXml = (String) updateMap.get(URI);

			this.params.set("url", 
				baseUrl + URI);
					
			this.params.set("postdata", strSchXml);
			
			// A failed request is reported as an unsuccessful result.
			boolean fSuccess = true;
		
			try {
				this.context.execute(new RestRequestFunction(), this.params, this);
			}
			catch (Exception ex) {
				fSuccess = false;
			}

			DataRecord result = this.context.getResult();
			result.set("success", fSuccess ? "true" : "false");
			newResults.add(result);
		}
		
		applyResults(newResults);
		writeResults();
	}
	
	private void configureRequest() throws OperationException
	{
		this.params.set("requesttype", "PUT");
		this.params.set("repeatelementxpath",
			this.context.getSetting("repeatElementXPathSingle"));

		if (tableName.equalsIgnoreCase("Tickets"))
			this.params.set("repeatelementxpath",
				"/json/ticket");
		else if (tableName.equalsIgnoreCase("Users"))
			this.params.set("repeatelementxpath",
				"/json/user");
		else if (tableName.equalsIgnoreCase("Organizations"))
			this.params.set("repeatelementxpath",
				"/json/organization");
	}

	@Override
	public String initStatement()
	{
		return "";
	}

	@Override
	public void onRecord(DataRecord result) throws ConnectorException
	{
		results.add(result);
	}
}
