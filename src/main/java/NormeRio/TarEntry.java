package NormeRio;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

public class TarEntry extends ArchiveItem {
	
    /** Determine if the entry should be processed */
    private boolean included = true;
    
    /** If the entry is a directory */
    private boolean isDirectory = false;
    
    /** The listed permissions of the entry */
    private byte[] header = null;
    
    /** If the entry is an extended tar entry */
    private boolean paxHeader = false;

    /** The entry's real path on the filesystem. */
    private String filePath = "";
    
    /** The entry's file size, used while a data offset is set */
    private long fileSize = -1L;
    
    /** The entry's name. */
    private String name = "";
    
    /** The entry's name prefix. */
    private String namePrefix = "";
    
    /** The entry's owner. */
    private String userName = "";
    
    /** The entry's user id. */
    private int uid = 0;
    
    /** The entry's group name. */
    private String groupName = "";
    
    /** The entry's size. */
    private long size = 0L;
    
    /** The entry's link name. */
    private String linkName = "";

    /** Whether this entry is special; follows the type flag. */
    private boolean isSpecial = false;
    
    /** Inline content of the entry */
    private byte[] content = DEFAULT_DATA;
    
    /** The time the file was last modified. */
    private long modTime = 0L;

    /** The entry's special flag type. */
    private int typeFlag = 0;
    
    /** The entry's extra data. */
    private byte[] extraData = DEFAULT_DATA;

    /** Extended data */
    private byte[] extendedHeader = null;

    /** User-provided InputStream */
    private InputStream dataStream = null;

    /** The start offset within the archive */
    private long dataOffset = -1L;

    /** Entry index */
    private int index = -1;
    
    /**
     * Encode the mode for the tar
     * @param perms Octal mode, as three ASCII digits
     * @return An array of bytes, a converted mode
     */
    public static byte[] encodeMode(byte[] perms) {
    	byte[] buffer = new byte[8];
    	fillModeBytes(perms, buffer);
    	return buffer;
    }
    
    /**
     * Fill data with data of perms
     * @param perms Octal mode, as three ASCII digits
     * @param buffer Buffer to fill with 8 bytes
     */
    public static void fillModeBytes(byte[] perms, byte[]buffer) {
    	buffer[0] = '0';
    	buffer[1] = '1';
    	buffer[2] = '0';
    	buffer[3] = '0';
    	buffer[4] = perms[0];
    	buffer[5] = perms[1];
    	buffer[6] = perms[2];
    	buffer[7] = '\u0000'; // Terminator
    }

    /**
     * Add a new entry with a name and path to a file on the system.
     * @param name Name of the entry to add
     * @param filePath Path of the file on the system.
     */
    public TarEntry(String name, String filePath) {
        this.name = name;
        this.filePath = filePath;
        setMode("644");
    }

    /**
     * Add a new entry with a name and InputStream.
     * @param name Name of the entry to add
     * @param dataStream The Inputstream to archive
     */
    public TarEntry(String name, InputStream dataStream) {
        this.name = name;
        this.dataStream = dataStream;
        setMode("644");
    }
    
    /**
     * Add a new entry from a path on the system; the name is the path's base name.
     * @param filePath Path of the file on the system.
     */
    public TarEntry(String filePath) {
        this.filePath = filePath;
        this.name = getBaseName(filePath);
        setMode("644");
    }
    
    /** Creates an entry with default permissions of 644. */
    public TarEntry() {
		setMode("644");
    }
    
    /**
     * Determine whether the record should be added to a tar
     * @return This will be true unless manual overriding takes place.
     */
    public boolean isIncluded() {
    	return included;
    }
    
    /**
     * Determine whether a Tar entry is a directory. 
     * @return True if it is a directory, False if is not.
     */
    public boolean isDirectory() {
    	return isDirectory;
    }
    
    /**
     * Determine whether a Tar entry is special.
     * @return True if the entry is special.
     */
    public boolean isSpecial() {
    	return isSpecial;
    }
    
    /**
     * Gets the entry's user id.
     * @return Entry's user id.
     */
    public int getUid() {
    	return uid;
    }
    
    /**
     * Gets the entry's name prefix.
     * @return Entry's name prefix.
     */
    public String getNamePrefix() {
    	return namePrefix;
    }
    
    /**
     * Gets the entry's size.
     * @return Entry's size.
     */
    public long getSize() {
    	return size;
    }
    
    /**
     * Gets the entry's name.
     * @return Entry's name.
     */
    public String getName() {
    	return name;
    }
    
    /** Gets the entry's data offset. */
	public long getDataOffset() {
		return dataOffset;
	}

	/** Get data index */
	public int getIndex() {
		return index;
	}
    
    /**
     * Get the modification time of the entry
	 * @return Modification time
	 */
	public long getModTime() {
		return modTime;
	}
    
    /**
     * Get path of the file the entry represents
	 * @return File path
	 */
	public String getFilePath() {
		return filePath;
	}
    
    /**
     * Get size of the file the entry represents
	 * @return File Size
	 */
	public long getFileSize() {
		long size = (dataOffset != -1 ? fileSize
        		: !(new File(filePath).exists()) ? -1 : new File(filePath).length());

		return size;
	}
    
    /**
     * Gets the entry's special flag type.
     * @return Entry's special flag type.
     */
    public int getTypeFlag() {
    	return typeFlag;
    }
    
    /**
     * Gets the entry's link name.
     * @return Entry's link name.
     */
    public String getLinkName() {
    	return linkName;
    }

	/** Get user input stream */
	public InputStream getDataStream() {
		return dataStream;
	}
    
    /**
     * Gets the entry's user name.
     * @return Entry's user name.
     */
    public String getUserName() {
    	return userName;
    }
    
    /**
     * Determine whether the Entry is in PAX or Standard Definition
     * @return True if the entry is an extended header (PAX)
     */
    public boolean isPaxHeader() {
    	return paxHeader;
    }
    
    /** Returns the three permission digits stored in the header. */
	public String getMode() {
		return ByteUtils.toText(this.header, 4, 3);
	}
	
	/**
	 * Get the header of the entry
	 * @return The header contained within the tar
	 */
	public byte[] getHeader() {
		return header;
	}

	/** Get the extended header */
	public byte[] getExtendedHeader() {
		return extendedHeader;
	}
    
    /**
     * Gets the entry's groupName.
     * @return Entry's groupName.
     */
    public String getGroupName() {
    	return groupName;
    }

    /** Retrieve the content of the entry 
     * @return Byte-array of the content
     */
	public byte[] getContent() {
		return content;
	}

    /**
     * Gets the entry's extra data in byte form.
     * @return Entry's extra data in byte form.
     */
    public byte[] getExtraData() {
    	return extraData;
    }
    
    /**
     * A property to bind to the entry, should it need to be overlooked
     * @param included Whether it should be included or not
     */
    public void setIncluded(boolean included) {
    	this.included = included;
    }
    
    /**
     * Marks the entry as a directory or not.
     * @param isDirectory Whether it is a directory or not
     */
    public void setDirectory(boolean isDirectory) {
    	this.isDirectory = isDirectory;
    }
    
    /**
     * Marks the entry as special or not.
     * @param isSpecial Whether it is special or not
     */
    public void setSpecial(boolean isSpecial) {
    	this.isSpecial = isSpecial;
    }
    
    /**
     * Sets the entry's user id.
     * @param uid The entry's user id.
     */
    public void setUid(int uid) {
    	this.uid = uid;
    }
    
    /**
     * Sets the entry's name prefix.
     * @param namePrefix The entry's name prefix.
     */
    public void setNamePrefix(String namePrefix) {
    	this.namePrefix = namePrefix;
    }
    
    /**
     * Sets the entry's size.
     * @param size Entry's size.
     */
    public void setSize(long size) {
    	this.size = size;
    }
    
    /**
     * Sets the entry's name.
     * @param name The entry's name.
     */
    public void setName(String name) {
    	this.name = name;
    }

	/** Set data offset. */
	public void setDataOffset(long dataOffset) {
		this.dataOffset = dataOffset;
	}

	/** Set data index */
	public void setIndex(int index) {
		this.index = index;
	}
    
    /**
     * Set modification time of this record
     * @param modTime Modification time
     */
    public void setModTime(long modTime) {
    	this.modTime = modTime;
    }
    
    /**
     * Set the path where the data will coming from
     * @param filePath Path to the data to be read in
     */
    public void setFilePath(String filePath) {
    	this.filePath = filePath;
    }

	/** Set the file size returned while a data offset is set */
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	/**
     * Sets the entry's special flag type.
     * @param typeFlag The entry's special flag type.
     */
    public void setTypeFlag(int typeFlag) {
    	this.typeFlag = typeFlag;
    	if (typeFlag == 1) {
    		isSpecial = false;
    	}
    	if (typeFlag == 2) {
    		isSpecial = true;
    	}
    	if (typeFlag == 3) {
    		isSpecial = true;
    	}
    }

    /**
     * Sets the entry's link name.
     * @param linkName The entry's link name.
     */
    public void setLinkName(String linkName) {
    	this.linkName = linkName;
    }
    
    /**
     * Provide an inputStream to populate the Tar
     * @param dataStream An inputStream
     */
    public void setDataStream(InputStream dataStream) {
    	this.dataStream = dataStream;
    }
    
    /**
     * Sets the entry's user name.
     * @param userName The entry's user name.
     */
    public void setUserName(String userName) {
    	this.userName = userName == null ? "" : userName;
    }
    
    /**
     * Set a PAX header argument on a Tar
     * @param paxHeader Whether or not the entry is an extended header (PAX)
     */
    public void setPaxHeader(boolean paxHeader) {
        this.paxHeader = paxHeader;
    }
    
    /**
     * Bind a header to an entry
  	 * @param header The tar header
     */
	public void setHeader(byte[] header) {
		this.header = header;
	}
    
    /**
     * Set the permissions of the entry from three octal digits.
     * @param mode The mode to set, e.g. 644
     */
    public void setMode(String mode){
    	byte[] digits = ByteUtils.toBytes(mode);

    	if (digits.length != 3) {
    		throw new ArchiveException(
    				129,
    				"Invalid tar permissions format. Must be three digits from 0 to 7."
    			);
    	}

    	for (int index = 0; index < 3; index++) {
    		if (digits[index] < '0' || digits[index] > '7') {
    			throw new ArchiveException(
    					129,
    					"Invalid tar permissions format. Must be three digits from 0 to 7."
    				);
    		}
    	}
    	
    	header = encodeMode(digits);
    }

    /**
     * Bind extended header to an entry
     * @param extendedHeader The tar (extended) header
     */
	public void setExtendedHeader(byte[] extendedHeader) {
		this.extendedHeader = extendedHeader;
	}
    
    /**
     * Sets the entry's groupName.
     * @param groupName The entry's group name.
     */
    public void setGroupName(String groupName) {
    	this.groupName = groupName;
    }
    
    /** Set the content of the entry. */
	public void setContent(byte[] content) { this.content = content; }
    
    /**
     * Sets the entry's extra data in byte form; null is ignored.
     * @param extraData The entry's extra data in byte form.
     */
    public void setExtraData(byte[] extraData) {
    	if (extraData != null) {
    		this.extraData = extraData;
    	}
    }
    
    /**
     * Get the base name of the file path.
     * @param path The path to strip of its name
     * @return String containing the basename
     */
    public static String getBaseName(String path) {
        int position = lastSeparatorIndex(path);
        if (position == -1) {
            return path;
        } else {
            return path.substring(position + 1);
        }
    }

    /**
     * Returns index of last '/' or '\' character. Returns -1 if separator not found.
     * @param filename File name to get the index of
     * @return The index in the filepath of the last ocurrance of separator
     */
    protected static int lastSeparatorIndex(String filename) {
    	int lastUnixPos = filename.lastIndexOf('/');
    	int lastWindowsPos = filename.lastIndexOf('\\');
    	return Math.max(lastUnixPos, lastWindowsPos);
    }
    
    /**
     * Converts the extraData byte[] array to a String.
     * @return The extra data as text
     */
    public String getExtraDataAsString() {
    	return ByteUtils.decodeText(ByteUtils.convertBytes(8, this.extraData));
    }
     
    /**
     * Make a copy of the Tar Entry
     * @return A clone of the TarEntry
     */
    @Override
   	public Object clone() throws CloneNotSupportedException {
   		TarEntry clone = new TarEntry();
   		clone.setUid(this.uid);
   		clone.setNamePrefix(this.namePrefix);
   		clone.setSize(this.size);
   		clone.setName(this.name);
   		clone.setDataOffset(this.dataOffset);
   		clone.setFilePath(this.filePath);
   		clone.setFileSize(this.fileSize);
   		clone.setDataStream(this.dataStream);
   		clone.setHeader(ByteUtils.copyBytes(this.header));
   		clone.setGroupName(this.groupName);
   		clone.setTypeFlag(this.typeFlag);
   		clone.setUserName(this.userName);
   		clone.setSpecial(this.isSpecial);
   		clone.setContent(this.content);
   		clone.setIncluded(this.included);
   		clone.setDirectory(this.isDirectory);
   		clone.setExtraData(this.extraData);
   		clone.setModTime(this.modTime);
   		clone.setLinkName(this.linkName);
   		clone.setIndex(this.index);
   		clone.setExtendedHeader(ByteUtils.copyBytes(this.extendedHeader));
   		clone.setPaxHeader(this.paxHeader);
   		return clone;
   	}

    private InputStream contentStream;

	InputStream openContentStream() {
		if (content == null || content.length <= 0) {
			return getDataStream();
		}

		// A fresh stream each time, so a second open or new content reads from the start.
		contentStream = new ByteArrayInputStream(content);

		return contentStream;
	}
}
