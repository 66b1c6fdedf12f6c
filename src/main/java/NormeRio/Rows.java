package NormeRio;

/** Makes rows for result sets. */
class Rows {
    public static DataRow create() {
        return new DataRow();
    }
}
