/*
 * Declares the callbacks an operation raises as it runs: data chunks with type, offset and chunk
 * number, status flags and options, codes and messages, text and warnings, entries and record
 * updates, lists, notices, name-value pairs, failure and completion.
 */
package NormeRio;

/**
 * Callbacks raised while an operation runs.
 */
public interface ExecutionListener
{
	void onData(byte[] data, String type, long offset,
		int chunkNumber);

	void onStatusFlags(String[] keys, boolean[] value);

	void onOptions(int count, boolean[] values);

	void onCode(int errorNum);

	void onMessage(int errorNum, String errorText);

	void onText(String msg);

	void onWarningText(String msg);

	void onEntry(String user, String groupName, String data,
		boolean isPublic);

	void onDebug(String error);

	void onList(String type, String[] data);

	void onNotice(String msg);

	void onFailure(String errorText);

	void onCompletion(String completionText);

	void onRecordUpdate(String user, String groupName, String data,
		boolean isPublic);

	void onPair(String name, String value);
}
