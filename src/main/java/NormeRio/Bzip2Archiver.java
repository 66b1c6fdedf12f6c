package NormeRio;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Date;

public class Bzip2Archiver extends ArchiverBase implements DataListener {
	private int passCount = 0;
	private int blockSize = 9; // default block size
	
	private boolean opened = false;
	private boolean mergeExtractedData = false;
	private String entryName = "";
	private String directory = "";
	
	private InputStream inputStream = null;
	private BZip2InputStream archiveStream = null;
	
	private byte[] buffer = Bzip2Archiver.DEFAULT_BUFFER;

	// Methods
	// ////////////////////////////////////////////////////////////////////////////////////
	public Bzip2Archiver(Object owner, Object config) {
		super(config);
		if (owner instanceof ComponentHost) host = (ComponentHost) owner;
	}

	@Override
	protected String config(PropertyRequest request) throws ComponentException {
		if (request.is("writetoprogressevent")) {
			if (request.isGet()) {
				return isWriteToProgressEvent() + "";
			} else {
				setWriteToProgressEvent(request.getBoolean());
			}
		} else if (request.is("BlockSize")) {
			if (request.isGet()) {
				return blockSize + "";
			} else {
				blockSize = request.getInt();
			}
		} else
			if (request.is("MergeExtractedData")) {
			if (request.isGet()) {
				return mergeExtractedData + "";
			} else {
				mergeExtractedData = request.getBoolean();
			}
		} else {
			return super.config(request);
		}
		return "";
	}

	public void setInputStream(InputStream is) {
		sourceStream = is;
		// Dropping the current decompressor makes the next openStream wrap the new source.
		resetArchive();
	}
	
	@Override protected String getEntryName() { return entryName; }
	public void setEntryName(String entryName) throws ComponentException {
		// Rejected with error 125 while state is 2.
		if (state == 2) {
			raiseError(125, "Component is busy.");
		}
		this.entryName = checkEntryName(entryName);
	}

	@Override
	public void setArchiveFile(String f) throws ComponentException {
		super.setArchiveFile(f);
		resetArchive();
	}

	public void execute() throws ComponentException {
		if (isBusy())
			raiseError(125, "Component is busy.");
		aborted = false; // reset.

		// prepare opens the stream and reads its header, then processNextBlock extracts one entry.
		prepare();
		processNextBlock();
		
		// State becomes 0 while data remains for another execute. Otherwise it becomes 1 and the
		// stream is closed.
		if(hasRemaining())
			state = 0;
		else {
			state = 1;
			if(archiveStream != null)
				archiveStream.close();
		}
	}

	@Override
	protected void resetArchive() {
		if (archiveStream != null) {
			try {
				archiveStream.close();
			} catch (Exception e) {
				throw new ComponentException(e);
			} finally {
				// Cleared even if close fails, so the next openStream creates a fresh stream.
				archiveStream = null;
			}
		}
	}
	
	public boolean hasRemaining() {
		try {
			// Opens lazily, and an open failure counts as no data left.
			openStream();
		}
		catch (ComponentException e) {
			// Return false if errored.
		}
		return archiveStream != null ? archiveStream.isAvailable() : false;
	}
	
	public void prepare() throws ComponentException {
		if (isBusy())
			raiseError(125, "Component is busy.");
		if (sourceStream == null && archiveFile.equals(""))
			raiseError(119, "A valid archive filename must be specified.");

		// opened stops the header from being read twice. processNextBlock clears it again.
		if(!opened) {
			try {
				openStream();
				if(hasRemaining())
					archiveStream.readStreamHeader();
				opened = true;
			}
			catch (ComponentException e) {
				if(archiveStream != null) {
					// Only close stream opened internally.
					if(sourceStream == null)
						archiveStream.close();
					// Nulled so the next attempt opens from the start.
					archiveStream = null;
				}
				throw e;
			}
		}
	}
	
	@Override
	public void write(byte[] buf, int off, int len) {
		fireData(Arrays.copyOfRange(buf, off, off + len), len, archiveFile, bytesProcessed);
	}

	private void processNextBlock() {
		if (sourceStream == null && archiveFile.equals(""))
			raiseError(119, "A valid archive stream or filename must be specified.");
		
		// Keep the entry name so it can be restored afterwards.
		String entryNameCache = entryName;
		// entryName temporarily holds the output name so beginEntry sees it; the finally block
		// restores it.
		String targetName = buildOutputName();
		entryName = targetName;

		try {
			bytesProcessed = 0;
			openStream();
			totalBytes = archiveStream.getStreamSize();
			
			if(hasRemaining())
				archiveStream.initialize(false);

			state = 3;

			// Set by beginEntry when the entry's data is to be discarded.
			boolean[] skip = new boolean[] {false};
			String nameBefore = entryName;

			// beginEntry may rename the entry, which rebuilds targetName, or set skip[0] to
			// discard the data.
			beginEntry(passCount, skip);

			// If the entry name was changed.
			if(!nameBefore.equalsIgnoreCase(entryName))
				targetName = buildOutputName();
			
			boolean skipped = skip[0];
			// Discarded or unextracted data is still read to the end, so the stream sits past this
			// entry.
			if(skipped) {
				// Just drain input (they are discarding the data returned).
				drainStream();
			}
			else {
				long time = new Date().getTime();
				// The first pass never merges. Later passes merge only when MergeExtractedData is
				// set.
				if(!extractEntry(targetName, targetName, archiveStream, time, 0,
							passCount == 0 ? false : mergeExtractedData))
					drainStream();
			}

			if (!aborted && !skipped) {
				endEntry(passCount);
				setProgress(0);
			}

			// Counts only passes that finished without an exception.
			++passCount;
		}
		catch (Exception e) {
			// Close the stream on error so that a new one is created next time.
			try {
				if (archiveStream != null)
					archiveStream.close();
				archiveStream = null;
			}
			catch (Exception e2) {
				// Don't bother with this error, just report the original error.
			}
			handleError(e);
		}
		finally {
			// Restore the entry name and reset the state.
			entryName = entryNameCache;
			state = 1;
			// Cleared so the next prepare reads the next stream header.
			opened = false;
		}
	}
	
	private void drainStream() {
		if(archiveStream != null) {
			while(archiveStream.read() != -1);
		}
	}
	
	private void openStream() {
		if(archiveStream == null) {
			try {
				if(sourceStream != null) {
					archiveStream = new BZip2InputStream(sourceStream);
                    archiveStream.setCloseStream(closeSourceStream);
                } else if (archiveFile.length() > 0) {
                    File inputFile = new File(archiveFile);
                    archiveStream = new BZip2InputStream(new FileInputStream(archiveFile), inputFile.length());
				}
			}
			catch (IOException e) {
				// Close any data that was set up.
				try {
					if(archiveStream != null)
						archiveStream.close();
				}
				catch (Exception e2) {
					// Ignore exception, as throwing it.
				}
				// Throw the original error.
				throw new ComponentException(e);
			}
			// Every newly created stream restarts pass numbering.
			passCount = 0;
			opened = false;
		}
	}
	
	/**
	 * e.g. directory "out/", archive "data.txt.bz2", pass 2 and no merging gives "out/2_data.txt".
	 * With no directory, the entry name is used as is. The extension check ignores case.
	 */
	private String buildOutputName() {
		// Nothing to build if neither a directory nor an entry name is set.
		if((directory.length() == 0) && (entryName.length() == 0))
			return "";
		String basePath = "";
		if (directory.length() > 0){
			// Ensure the local path is valid
			checkDirectory(directory);
			basePath = directory;
		}
		
		// Now extract and build the local path name.
		String outputName = "";
		String path = getParentPath(entryName);
		
		if(directory.length() == 0 && entryName.length() > 0) {
			outputName = basePath + entryName;
		}
		else {
			boolean useEntryName = path.length() == 0 && entryName.length() > 0;
			String extension = ".bz2";
			String outputFilename = getFileName(useEntryName ? entryName : archiveFile);
			// Chop of the extension if it exists.
			if(outputFilename.toLowerCase().endsWith(extension)) {
				outputFilename = outputFilename.substring(0, outputFilename.length() - extension.length());
			}
			
			// Number the output of later passes unless the data is merged.
			if(passCount > 0 && !useEntryName && !mergeExtractedData) {
				basePath += passCount + "" + "_";
			}
			outputName = basePath + outputFilename;
		}
		// Fallback when nothing produced a name.
		if(outputName.length() == 0)
			outputName = "noname";
		
		return outputName;
    }
}
