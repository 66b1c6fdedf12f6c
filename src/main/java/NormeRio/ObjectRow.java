package NormeRio;

import java.util.HashMap;

/** A row that also keeps the field map of the record it came from. */
class ObjectRow extends DataRow {
    public boolean hasFields() {
        return !getFieldMap().isEmpty();
    }

    public HashMap getFields() {
        return getFieldMap();
    }
}
