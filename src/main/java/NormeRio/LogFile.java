package NormeRio;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * Log files open by path: open adds one with its verbosity, get finds it, close removes it. Entries above the
 * verbosity are dropped.
 */
class LogFile {
    private static final Hashtable<String, LogFile> OPEN = new Hashtable<String, LogFile>();

    private final String path;
    private final int verbosity;
    private final PrintWriter out;

    private LogFile(String path, int verbosity) throws IOException {
        this.path = path;
        this.verbosity = verbosity;
        this.out = new PrintWriter(new FileWriter(path, true));
    }

    static LogFile get(String path) {
        return path == null ? null : OPEN.get(path);
    }

    /** Opens the file for appending, or returns the one already open; extra is not used. */
    static synchronized LogFile open(String path, int verbosity, Object extra) throws OperationException {
        LogFile log = OPEN.get(path);
        if (log == null) {
            try {
                log = new LogFile(path, verbosity);
            } catch (IOException e) {
                throw new OperationException("Cannot open log file " + path + ": " + CalDavException.describe(e));
            }
            OPEN.put(path, log);
        }
        return log;
    }

    static synchronized void close(String id) {
        LogFile log = OPEN.remove(id);
        if (log != null) {
            log.out.close();
        }
    }

    String getId() {
        return path;
    }

    /** The pattern with {n} replaced by args[n]. */
    void logFormat(int level, String pattern, String[] args, String category, String tag) {
        log(level, ZendeskUtils.format(pattern, args), category, tag);
    }

    /** One line: time, level, category|tag, message. */
    synchronized void log(int level, String message, String category, String tag) {
        if (level > verbosity) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
        out.println(time + "\t" + level + "\t" + category.trim() + "|" + tag + "\t" + message);
        out.flush();
    }
}
