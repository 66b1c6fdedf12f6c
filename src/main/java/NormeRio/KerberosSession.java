package NormeRio;

/**
 * Base of a Kerberos client component: its owner and context, and the log and trace hooks it calls.
 */
class KerberosSession extends Component {
    protected final Object owner;
    protected final Object context;

    KerberosSession(Object owner, Object context) {
        this.owner = owner;
        this.context = context;
    }

    /** Hook for log entries; subclasses route them. */
    public void log(int level, String message, String source) {
    }

    /** Hook for protocol traces (direction, description); subclasses route them. */
    public void trace(int direction, String description) {
    }
}
