package NormeRio;

import java.util.ArrayList;

/** The URI of one record of a table, with {0} standing for its key values. */
public class KeyTemplate {
    private final String pattern;

    public KeyTemplate(String pattern) {
        this.pattern = pattern;
    }

    public static KeyTemplate forTable(String table, StatementType type, boolean many, boolean search, boolean incremental) {
        return new KeyTemplate("/api/v2/" + table + "/{0}.json");
    }

    public String format(ArrayList<FieldFilter> keys) {
        StringBuilder values = new StringBuilder();
        for (FieldFilter key : keys) {
            values.append(values.length() > 0 ? "," : "").append(ZendeskUtils.encode(key.getValue()));
        }
        return pattern.replace("{0}", values.toString());
    }
}
