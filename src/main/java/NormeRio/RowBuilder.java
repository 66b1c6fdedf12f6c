package NormeRio;

import java.util.Map;

/**
 * Builds one row by column name.
 */
interface RowBuilder {
    RowBuilder set(String column, String value);

    /** A copy of the values set so far. */
    Map<String, String> build();
}
