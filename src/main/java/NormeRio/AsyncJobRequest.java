package NormeRio;

public class AsyncJobRequest implements RecordListener {
	private String postData;
	private String url;
	private DataRecord params;
	private ExecutionContext context;
	private StatementType operation;
	private boolean isCompleted = false;
	private String statusUrl;
	
	public AsyncJobRequest(String postData, String url, DataRecord params, ExecutionContext context, StatementType operation) throws ConnectorException {
		this.postData = postData;
		this.operation = operation;
		this.url = url;
		this.params = params;
		this.context = context;
	}
	
	public boolean isCompleted() {
		return isCompleted;
	}
	
	/**
	 * INSERT maps to POST and UPDATE to PUT; every other operation, null included, maps to DELETE.
	 */
	private String httpMethod() {
		if (operation == StatementType.INSERT) {
			return "POST";
		}
		else if (operation == StatementType.UPDATE) {
			return "PUT";
		}
		else {
			return "DELETE";
		}
	}
	
	public DataRecord[] execute() throws ConnectorException {
		params.setValue("url", url);
		params.setValue("requesttype", httpMethod());
		params.setValue("postdata", postData);
		params.setValue("repeatelementxpath", "/json/job_status");
		context.invoke(new RestRequestFunction(), params, this);
		
		//now check the get again until status is completed.
		params.setValue("url", statusUrl);
		params.setValue("requesttype", "GET");
		params.setValue("subrepeatelement", "/json/job_status/results");
		params.setValue("repeatelementxpath", "/json/job_status");

		boolean isWorking = true;
		DataRecord [] statusRecords = null;
		// Polls every two seconds, with no limit on attempts, while status is "queued" or "working"
		// and the thread is not interrupted; fetch must return at least one node.
		while (isWorking) {
			statusRecords = context.fetch(new RestRequestFunction(), params);
			isWorking = SqlNames.sameText(statusRecords[0].getValue("status"), "working") || SqlNames.sameText(statusRecords[0].getValue("status"), "queued");

			try {
				Thread.sleep(2000);
			}
			catch (InterruptedException e) {
				// Keep the interrupt and stop polling.
				Thread.currentThread().interrupt();
				break;
			}
		}
		// Any final status other than "completed" leaves isCompleted false.
		isCompleted = SqlNames.sameText(statusRecords[0].getValue("status"), "completed");
		return statusRecords;
	}

	@Override
	public void onRecord(DataRecord record) throws ConnectorException {
		//grab the url to follow up for checking the status.
		statusUrl = record.getValue("url");
	}
}
