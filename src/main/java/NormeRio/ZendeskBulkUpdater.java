/*
 * Runs an update query against a REST API in one of three ways chosen by execute. Without a
 * filter, the statement's path and the field XML are sent as a single PUT. With a filter and
 * updateMany set, the matching records are packed into bodies that are sent as async jobs to the
 * resource's update_many.json endpoint. Otherwise each matching record gets its own PUT request.
 * Every path ends with writeResults.
 */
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
	public void execute(ExecutionContext context)
		throws OperationException
	{
		boolean usingFilter = false;

		this.init(context);

		usingFilter = this.query.getUpdate().getFilter() != null;

		// Kept in a field because updateEachItem reads the filter text from filterValue.
		if (usingFilter)
			filterValue =
				this.query.getUpdate().getFilter().getText();

		// With a filter, update each record unless updateMany mode is set.
		if (!usingFilter || updateMany)
		{
			// Without a filter no record set is needed.
			if (!usingFilter)
				updateThroughStatement();
			else
				updateInBulk();
		}
		else
		{
			updateEachItem();
		}
	}

	private void updateInBulk() throws OperationException
	{
		// Resource specific bulk update endpoint.
		String updateUrl =
			baseUrl + "/api/v2/" +
			tableName.toLowerCase() +
			"/update_many.json";

		ResultRows records = openRecordSet(
			this.query.getUpdate().getFilter().getText());
		
		RecordXmlBuilder filterColumns = new RecordXmlBuilder(
			records,
			this.query.getUpdate().getFilter().getParameters(),
			this.query.getUpdate().getColumns(),
			this.query.getUpdate().getValues(),
			connection);
		
		// Each body becomes its own job. Results are applied only when that job reports
		// completion, and writeResults runs once after all bodies.
		for (String body : buildRecordXmls(records, filterColumns))
		{
			AsyncJobRequest job = new AsyncJobRequest(
				body, 
				updateUrl, 
				params, 
				context, 
				statementType);
				
			Vector results = buildResults(job.execute());

			if (job.isCompleted())
				applyResults(results);
		}
		writeResults();
	}

	private void updateThroughStatement() throws OperationException
	{
		configureRequest();

		statement.prepare();
		
		String postPath = statement.getPath();
		params.set("url", baseUrl + postPath);

		params.set("postdata", buildFieldXml());
		// This object is passed along, and its onRecord appends each record it receives to
		// results.
		context.execute(new RestRequestFunction(), this.params, this);

		writeResults();
	}

	private void updateEachItem() throws OperationException
	{
		ResultRows records = openRecordSet(filterValue);
		RecordXmlBuilder filterColumns = new RecordXmlBuilder(records,
			this.query.getUpdate().getFilter().getParameters(),
			this.query.getUpdate().getColumns(),
			this.query.getUpdate().getValues(),
			connection);

		// One request per record; the map holds the record URI and its post data.
		Hashtable updateMap =
			buildRecordMap(records, filterColumns, tableName.toLowerCase().substring(0, tableName.length() - 1));

		configureRequest();

		Vector newResults = new Vector();

		for (Enumeration keys = ZendeskUtils.keys(updateMap);
			keys.hasMoreElements();)
		{
			String uri = (String) keys.nextElement();
			String body = (String) updateMap.get(uri);

			this.params.set("url", 
				baseUrl + uri);
					
			this.params.set("postdata", body);
			
			// A failed request is reported as an unsuccessful result.
			boolean success = true;
		
			try {
				this.context.execute(new RestRequestFunction(), this.params, this);
			}
			catch (Exception ex) {
				// A failed request does not stop the loop. Its result is still read and marked
				// "false", so each URI adds one entry.
				success = false;
			}

			DataRecord result = this.context.getResult();
			result.set("success", success ? "true" : "false");
			newResults.add(result);
		}
		
		applyResults(newResults);
		writeResults();
	}
	
	private void configureRequest() throws OperationException
	{
		this.params.set("requesttype", "PUT");
		// The default comes from the repeatElementXPathSingle setting. It is replaced for three
		// table names matched in any case; for example "users" gives /json/user.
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
		// Records from a request are appended to the shared results.
		results.add(result);
	}
}
