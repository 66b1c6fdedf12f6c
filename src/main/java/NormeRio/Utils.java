package NormeRio;

/** The string and file helpers: the same as ZendeskUtils. */
public class Utils extends ZendeskUtils {
}
