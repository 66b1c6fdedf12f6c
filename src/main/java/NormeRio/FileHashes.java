/*
 * Holds a file's path, checksum and content, and computes MD5, SHA1 and SHA256 hex digests from
 * the content on first request, caching each in its field.
 */
package NormeRio;

class FileHashes {
    
	String      path     = "";
	String      checksum = "";
	String      md5Hex = "";
	String      sha1Hex = "";
	String      sha256Hex = "";
	FileContent content = null;
	boolean dirty = false;

	/**
	 * An empty string means not yet computed; without content the empty default is returned.
	 */
	public String getMd5() {
		if(md5Hex.length() == 0 && content != null)
			md5Hex = HashUtil.hexDigest("MD5", content.getData());
		return md5Hex;
	}

	public String getSha1() {
		if(sha1Hex.length() == 0 && content != null)
			sha1Hex = HashUtil.hexDigest("SHA1", content.getData());
		return sha1Hex;
	}

	public String getSha256() {
		if(sha256Hex.length() == 0 && content != null)
			sha256Hex = HashUtil.hexDigest("SHA256", content.getData());
		return sha256Hex;
	}

}
