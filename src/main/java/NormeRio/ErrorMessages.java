package NormeRio;

/** Message text of an exception. */
public class ErrorMessages {
    public static String describe(Exception e) {
        return ZendeskUtils.getErrorMessage(e);
    }
}
