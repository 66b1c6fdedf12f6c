/*
 * Checks that KerberosLogger, used through its KerberosSession type, passes log and trace calls to
 * a LogSink with a "[Kerberos] " prefix and source "Kerberos", and that detach stops any further
 * forwarding.
 */
package NormeRio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class KerberosLoggerTest {

    @Test
    void forwardsLogAndTraceUntilDetached() {
        final List<String> lines = new ArrayList<String>();
        KerberosLogger logger = new KerberosLogger(null, null, new LogSink() {
            public void log(int level, String message, String source) {
                lines.add(level + "|" + message + "|" + source);
            }
        });
        KerberosSession component = logger;
        component.log(2, "ticket granted", "krb5");
        // The trace is expected to arrive at level 3, with its direction and description put into
        // the message text.
        component.trace(1, "AS-REQ");
        logger.detach();
        // This call comes after detach, so the expected list has no "dropped" entry.
        component.log(1, "dropped", "krb5");
        assertEquals("[2|[Kerberos] ticket granted|Kerberos, 3|[Kerberos] Direction: 1, Description: AS-REQ|Kerberos]",
                lines.toString());
    }
}
