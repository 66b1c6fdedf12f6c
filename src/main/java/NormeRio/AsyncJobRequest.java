package NormeRio;

public class AsyncJobRequest implements RecordListener {
	private String postData;
	private String url;
	private DataRecord xmlNode;
	private ExecutionContext completed;
	private StatementType operation;
	private boolean isCompleted = false;
	private String statusUrl;
	
	public AsyncJobRequest(String postData, String url, DataRecord xmlNode, ExecutionContext completed, StatementType operation) throws ConnectorException {
		this.postData = postData;
		this.operation = operation;
		this.url = url;
		this.xmlNode = xmlNode;
		this.completed = completed;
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
		xmlNode.setValue("url", url);
		xmlNode.setValue("requesttype", httpMethod());
		xmlNode.setValue("postdata", postData);
		xmlNode.setValue("repeatelementxpath", "/json/job_status");
		completed.invoke(new RestRequestFunction(), xmlNode, this);
		
		//now check the get again until status is completed.
		xmlNode.setValue("url", statusUrl);
		xmlNode.setValue("requesttype", "GET");
		xmlNode.setValue("subrepeatelement", "/json/job_status/results");
		xmlNode.setValue("repeatelementxpath", "/json/job_status");

		boolean isWorking = true;
		DataRecord [] xmlNodes = null;
		// Polls every two seconds, with no limit on attempts, while status is "queued" or "working"
		// and the thread is not interrupted; fetch must return at least one node.
		while (isWorking) {
			xmlNodes = completed.fetch(new RestRequestFunction(), xmlNode);
			isWorking = SqlNames.sameText(xmlNodes[0].getValue("status"), "working") || SqlNames.sameText(xmlNodes[0].getValue("status"), "queued");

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
		isCompleted = SqlNames.sameText(xmlNodes[0].getValue("status"), "completed");
		return xmlNodes;
	}

	@Override
	public void onRecord(DataRecord xmlNode) throws ConnectorException {
		//grab the url to follow up for checking the status.
		statusUrl = xmlNode.getValue("url");
	}
}
