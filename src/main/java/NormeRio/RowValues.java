package NormeRio;

/**
 * One result row held by column name.
 */
abstract class RowValues {

    public abstract void put(String column, String value);

    abstract String get(String column);
}
