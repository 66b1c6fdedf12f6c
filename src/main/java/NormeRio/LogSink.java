package NormeRio;

/**
 * Target of log entries.
 */
interface LogSink {
    void log(int level, String message, String source);
}
