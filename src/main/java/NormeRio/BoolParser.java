package NormeRio;

/**
 * "true"-like test of an input value (true/yes/1/on).
 */
class BoolParser {
    static boolean isTrue(String s) {
        return ZendeskUtils.parseBoolean(s, false);
    }
}
