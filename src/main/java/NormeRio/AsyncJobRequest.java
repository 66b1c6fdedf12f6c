package NormeRio;

public class AsyncJobRequest implements ResponseListener {
	private String postData;
	private String url;
	private DataNode xmlNode;
	private RequestSender completed;
	private WriteOperation operation;
	private boolean isCompleted = false;
	private String statusUrl;
	
	public AsyncJobRequest(String postData, String url, DataNode xmlNode, RequestSender completed, WriteOperation operation) throws ServiceException {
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
		if (operation == WriteOperation.INSERT) {
			return "POST";
		}
		else if (operation == WriteOperation.UPDATE) {
			return "PUT";
		}
		else {
			return "DELETE";
		}
	}
	
	public DataNode[] execute() throws ServiceException {
		xmlNode.setValue("url", url);
		xmlNode.setValue("requesttype", httpMethod());
		xmlNode.setValue("postdata", postData);
		xmlNode.setValue("repeatelementxpath", "/json/job_status");
		completed.send(new RequestContext(), xmlNode, this);
		
		//now check the get again until status is completed.
		xmlNode.setValue("url", statusUrl);
		xmlNode.setValue("requesttype", "GET");
		xmlNode.setValue("subrepeatelement", "/json/job_status/results");
		xmlNode.setValue("repeatelementxpath", "/json/job_status");

		boolean isWorking = true;
		DataNode [] xmlNodes = null;
		// Polls every two seconds, with no limit on attempts, until status is no longer "working";
		// fetch must return at least one node.
		while (isWorking) {
			xmlNodes = completed.fetch(new RequestContext(), xmlNode);
			isWorking = SqlNames.sameText(xmlNodes[0].getValue("status"), "working");

			try {
				Thread.sleep(2000);
			}
			catch (Exception e) {
				//nothing to do here...
			}
		}
		// Any final status other than "completed" leaves isCompleted false.
		isCompleted = SqlNames.sameText(xmlNodes[0].getValue("status"), "completed");
		return xmlNodes;
	}

	@Override
	public void onResponse(DataNode xmlNode) throws ServiceException {
		//grab the url to follow up for checking the status.
		statusUrl = xmlNode.getValue("url");
	}
}
