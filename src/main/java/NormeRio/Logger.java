package NormeRio;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Server log: lines at or below the configured level go to a stream, prefixed with time and source.
 */
class Logger {
    private final int level;
    private final PrintStream out;

    Logger(int level, PrintStream out) {
        this.level = level;
        this.out = out;
    }

    public void log(int level, String source, String message) {
        if (level <= this.level) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            out.println(time + " [" + source + "] " + message);
        }
    }
}
