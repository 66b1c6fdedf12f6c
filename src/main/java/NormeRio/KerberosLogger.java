/*
 * Forwards KerberosSession log and trace output to an optional LogSink, prefixing each message
 * with "[Kerberos]" and replacing the source with "Kerberos". Trace entries are logged at level 3.
 */
package NormeRio;

class KerberosLogger extends KerberosSession {
    private LogSink logger = null;

    public KerberosLogger(Object owner, Object context, LogSink logSink) {
        super(owner, context);
        logger = logSink;
    }

    @Override
    public void log(int level, String message, String source) {
        if (this.logger != null) {
            this.logger.log(level, "[Kerberos] " + message, "Kerberos");
        }
    }

    @Override
    public void trace(int direction, String description) {
        if (this.logger != null) {
            this.logger.log(3, "[Kerberos] Direction: " + direction + ", Description: " + description, "Kerberos");
        }
    }

    /**
     * After detach, log and trace drop their output.
     */
    public void detach() {
        this.logger = null;
    }
}
