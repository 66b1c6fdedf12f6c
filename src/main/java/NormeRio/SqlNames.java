package NormeRio;

/** The identifier helpers: the same as ZendeskUtils. */
public class SqlNames extends ZendeskUtils {
}
