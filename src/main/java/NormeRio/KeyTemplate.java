package NormeRio;

import java.util.ArrayList;

/** The URI of one record of a table, with {0} standing for its key values. */
public class KeyTemplate {
    private final String pattern;

    public KeyTemplate(String pattern) {
        this.pattern = pattern;
    }

    /** The record URI under the table's REST path (StatementBinding.getBasePath). */
    public static KeyTemplate forTable(String path, StatementType type, boolean many, boolean search, boolean incremental) {
        return new KeyTemplate(path + "/{0}.json");
    }

    public String format(ArrayList<FieldFilter> keys) {
        StringBuilder values = new StringBuilder();
        for (FieldFilter key : keys) {
            values.append(values.length() > 0 ? "," : "").append(ZendeskUtils.encode(key.getValue()));
        }
        return pattern.replace("{0}", values.toString());
    }
}
