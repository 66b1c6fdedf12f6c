package NormeRio;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Audit log of statements: one tab-separated line per outcome, appended to a file.
 */
class QueryLog {
    private final String path;

    QueryLog(String path) {
        this.path = path;
    }

    public void log(String protocol, String schema, String dataPath, String user, long millis,
            boolean ok) {
        write(protocol + "\t" + schema + "\t" + dataPath + "\t" + user + "\t" + millis + "ms\t"
                + (ok ? "OK" : "FAILED"));
    }

    /** Appends one line with the time in front. */
    synchronized void write(String line) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        try (PrintWriter out = new PrintWriter(new FileWriter(path, true))) {
            out.println(time + "\t" + line);
        } catch (IOException e) {
            System.err.println("Query log " + path + ": " + e.getMessage());
        }
    }
}
