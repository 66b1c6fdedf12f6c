/*
 * Declares callbacks for archive status, records, file, directory and link entries, and file or
 * directory data; every callback receives the entry path.
 */
package NormeRio;

public interface EntryVisitor {
	void onStatus(int status, String path);
	void onRecord(int action, String path, int uid, String name, String user, String mode, String groupId, boolean isDir, byte[] content, String characterSet, int ownerId);
	void onFileEntry(String path, int uid, int contentType, String name);
	void onDirEntry(String path, int uid, int contentType, String name);
	/**
	 * Takes the same parameters as onSymlinkEntry.
	 */
	void onLinkEntry(String path, int uid, String target);
	void onFileData(String path, int contentType, byte[] content, String user, String user2, String groupId, boolean[] data);
	void onDirData(String path, int contentType, byte[] content, String user, String user2, String groupId, boolean[] data);
	void onSymlinkEntry(String path, int uid, String target);
}
