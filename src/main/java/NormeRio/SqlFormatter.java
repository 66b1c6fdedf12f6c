package NormeRio;

/**
 * The SQL text of a statement on one line, with runs of white space made one space.
 */
class SqlFormatter {
    public String format(LookupKey root) {
        return root == null ? "" : root.toString().trim().replaceAll("\\s+", " ");
    }
}
