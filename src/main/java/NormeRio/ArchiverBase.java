package NormeRio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Base of the archivers: source, state (0 more data, 1 done, 2 writing, 3 in an entry), events, extraction. */
public abstract class ArchiverBase extends Component {
    protected static final byte[] DEFAULT_BUFFER = new byte[0];

    protected ComponentHost host;
    protected InputStream sourceStream;
    protected boolean closeSourceStream = false;
    protected String archiveFile = "";
    protected int state;
    protected boolean aborted;
    protected long bytesProcessed;
    protected long totalBytes;
    private boolean writeToProgressEvent = false;

    /** The context object of the component is not used by the archivers. */
    protected ArchiverBase(Object context) {
    }

    public boolean isWriteToProgressEvent() {
        return writeToProgressEvent;
    }

    /** When set, data written to a file is also given to the data events. */
    public void setWriteToProgressEvent(boolean on) {
        writeToProgressEvent = on;
    }

    public void setArchiveFile(String file) throws ComponentException {
        if (isBusy()) {
            raiseError(125, "Component is busy.");
        }
        archiveFile = file == null ? "" : file;
    }

    /** Stops the extraction of the current entry; the rest of its data is skipped. */
    public void abort() {
        aborted = true;
    }

    protected boolean isBusy() {
        return state == 2 || state == 3;
    }

    protected void raiseError(int code, String message) {
        throw new ComponentException(code, message);
    }

    protected void handleError(Exception e) {
        if (e instanceof ComponentException) {
            throw (ComponentException) e;
        }
        throw new ComponentException(e);
    }

    protected String checkEntryName(String name) {
        return name == null ? "" : name;
    }

    /** The name of the current entry, as the events see it. */
    protected String getEntryName() {
        return "";
    }

    protected void resetArchive() {
    }

    protected void beginEntry(int index, boolean[] skip) {
        if (host != null) {
            host.onBeginEntry(this, index, getEntryName(), skip);
        }
    }

    protected void endEntry(int index) {
        if (host != null) {
            host.onEndEntry(this, index);
        }
    }

    protected void setProgress(int percent) {
        if (host != null) {
            host.onProgress(this, percent);
        }
    }

    protected void fireData(byte[] buf, int len, String name, long position) {
        if (host != null) {
            host.onData(this, buf, len, name, position);
        }
    }

    /** Makes sure the directory exists. */
    protected void checkDirectory(String dir) {
        File f = new File(dir);
        if (!f.isDirectory() && !f.mkdirs()) {
            throw new ComponentException(new IOException("Cannot create the directory " + dir));
        }
    }

    /** The part of a path before its last separator, or "". */
    protected String getParentPath(String path) {
        int i = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return i < 0 ? "" : path.substring(0, i + 1);
    }

    protected String getFileName(String path) {
        return path.substring(getParentPath(path).length());
    }

    /** Copies the data to the target file (or appends), else to the DataListener; false when aborted. */
    protected boolean extractEntry(String entry, String target, InputStream in, long modTime, int attrs,
            boolean append) {
        int saved = state;
        state = 2;
        OutputStream out = null;
        File file = target.length() > 0 ? new File(target) : null;
        try {
            if (file != null) {
                File parent = file.getAbsoluteFile().getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                out = new FileOutputStream(file, append);
            }
            byte[] buf = new byte[65536];
            int n;
            while (!aborted && (n = in.read(buf, 0, buf.length)) > 0) {
                if (out != null) {
                    out.write(buf, 0, n);
                }
                if ((out == null || writeToProgressEvent) && this instanceof DataListener) {
                    ((DataListener) this).write(buf, 0, n);
                }
                bytesProcessed += n;
                if (in instanceof BlockSource && totalBytes > 0) {
                    setProgress((int) (((BlockSource) in).getBytesRead() * 100 / totalBytes));
                }
            }
            if (out != null) {
                out.close();
                out = null;
            }
            return !aborted;
        } catch (IOException e) {
            throw new ComponentException(e);
        } finally {
            state = saved;
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // Already failing: the first error is the one reported.
                }
            }
            if (file != null && modTime > 0) {
                file.setLastModified(modTime);
            }
        }
    }
}
