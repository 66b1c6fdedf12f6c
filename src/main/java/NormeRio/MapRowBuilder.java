package NormeRio;

import java.util.HashMap;
import java.util.Map;

/**
 * A row builder over a map; names are matched without case.
 */
class MapRowBuilder implements RowBuilder {
    private final Map<String, String> values = new HashMap<String, String>();

    @Override
    public RowBuilder set(String column, String value) {
        values.put(column.toUpperCase(), value);
        return this;
    }

    @Override
    public Map<String, String> build() {
        return new HashMap<String, String>(values);
    }
}
